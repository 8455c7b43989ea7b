/*
 * Shows an estimated floor for the current user, or for the user given by a reference id, each
 * time the tapped frame asks the server for elevation data. While the request runs, a loading
 * dialog is shown; it is closed on both success and failure. On success the midpoint of the
 * returned floor range replaces the content text, and the returned position is reverse-geocoded so
 * that an address can appear below it. The views are looked up in onViewCreated and later written
 * by the asynchronous callbacks.
 */
package com.priralio.tanshu.ui.fragment.trace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.ElevationRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.util.LoadDialogUtils;

import retrofit2.Call;

public class HeightFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the reference id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";


    /**
     * Null or empty means the request is for the current user's own elevation.
     */
    private String mRefId;
    private TextView tvContent;
    private TextView tvAddress;
    private ImageView ivBg;

    public HeightFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the id in the arguments, not a field, lets it survive when the system recreates the
     * fragment through the empty constructor.
     */
    public static HeightFragment newInstance(String refId) {
        HeightFragment fragment = new HeightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, refId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, so mRefId
        // stays null and the own-elevation request is used.
        if (getArguments() != null) {
            mRefId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_height, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View fl_height = view.findViewById(R.id.fl_height);
        // Every tap starts a fresh request; nothing stops a second tap while one is still running.
        fl_height.setOnClickListener(v -> {
            getUserElevation();
        });
        tvContent = view.findViewById(R.id.tv_content);
        tvAddress = view.findViewById(R.id.tv_address);
        ivBg = view.findViewById(R.id.iv_bg);
    }

    private void getUserElevation() {
        // Hides the address from any earlier result until the new reverse-geocode succeeds.
        tvAddress.setVisibility(View.INVISIBLE);

        LoadDialogUtils.showLoadingDialog(getActivity(), "计算中");
        Call<ElevationRes> call;
        // TextUtils.isEmpty is true for both null and "", so either case picks the own-elevation
        // endpoint.
        if (TextUtils.isEmpty(mRefId)) {
            call = HttpHelper.getApiService().getMyElevation();
        } else {
            call = HttpHelper.getApiService().getUserElevation(mRefId);
        }
        call.enqueue(new ApiCallBack<ElevationRes>() {
            @Override
            public void onSuccess(ElevationRes data) {
                LoadDialogUtils.closeDialog();

                // Integer division truncates the midpoint, e.g. floorMax 5 and floorMin 2 give 7 /
                // 2 = 3, shown as "3楼".
                int result = (data.getElevation().getFloorMax() + data.getElevation().getFloorMin()) / 2;
                tvContent.setText(result + "楼");
                // Switches the text style and background from the initial look to the result look.
                tvContent.setTextColor(ContextCompat.getColor(tvContent.getContext(), R.color.colorHeightText));
                tvContent.setTextSize(38);
                ivBg.setBackgroundResource(R.mipmap.bg_trace_height_floor);
                // The address lookup only starts after a successful elevation response, since it
                // needs the returned position.
                regeocodeQuery(data.getPosition());
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // On failure the previous content stays and the address remains hidden from the
                // start of the request.
                LoadDialogUtils.closeDialog();
            }
        });
    }

    /**
     * 地址逆编码
     */
    private void regeocodeQuery(ElevationRes.PositionBean positionBean) {
        // Builds the query point from the response's latitude and longitude.
        LatLonPoint latLonPoint = new LatLonPoint(positionBean.getLatitude(), positionBean.getLongitude());
        // A new search object is created per lookup, and its result comes back only through the
        // listener set below.
        GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failed lookup has no address, which stays hidden.
                if (rCode != AMapException.CODE_AMAP_SUCCESS) return;
                String currentAddress = "";
                // The first area-of-interest name is preferred, then street plus number, then the
                // township, each tried only when the one before is empty.
                if (result.getRegeocodeAddress().getAois().iterator().hasNext()) {
                    currentAddress = result.getRegeocodeAddress().getAois().iterator().next().getAoiName();
                }
                if (TextUtils.isEmpty(currentAddress)) {
                    currentAddress = result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber();
                }
                if (TextUtils.isEmpty(currentAddress)) {
                    currentAddress = result.getRegeocodeAddress().getTownship();
                }
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(currentAddress);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // Reverse lookup within a 200-metre radius, with the point in the map library's own
        // coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

}
