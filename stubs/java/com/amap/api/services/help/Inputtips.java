// Stand-in for the AMap search SDK's Inputtips: place search answered from the stand-in's place table
// (core.Place): the places whose name contains the keyword.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main thread with code AMapException.CODE_AMAP_SUCCESS. */
    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        for (Place place : Place.ALL) {
            if (place.name.contains(query.keyword)) {
                tips.add(new Tip(place));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS));
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
