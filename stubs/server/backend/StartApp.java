package backend;


import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.ui.activity.FindToolerActivity;
import com.priralio.tanshu.ui.activity.LoginActivity;
import com.priralio.tanshu.ui.activity.SplashActivity;
import com.priralio.tanshu.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Start runner (not a test): plays the Android host for the app. Starts the backend replacement,
 * points the app's settings at it, launches SplashActivity through the real Application and walks
 * splash -> agreement -> home -> SMS login -> home logged in. Like the OS it opens the activities
 * the app starts (a back stack) and runs the services it starts. For each screen it prints the
 * activity, the showing dialog and the visible texts, and writes PNGs under target/screens/
 * (or -Dscreens.dir). Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    private Host host;
    private int shots;
    private CharSequence lastToast;

    @Test
    public void start() throws Exception {
        host = new Host();
        BackendServer server = host.server;
        dir.mkdirs();
        System.out.println("backend at " + server.url());

        host.launch(SplashActivity.class, null);
        show("splash");
        Dialog agreement = waitFor("agreement dialog", this::dialog);
        run(500);
        show("agreement");
        agreement.findViewById(R.id.btn_agree).performClick();
        waitFor("home", () -> top() instanceof FindToolerActivity ? top() : null);
        run(1000);
        show("home");

        top().findViewById(R.id.tv_tab_mine).performClick();
        run(500);
        show("mine tab");
        top().findViewById(R.id.tv_nickname).performClick();
        Activity login = waitFor("login", () -> top() instanceof LoginActivity ? top() : null);
        run(500);
        show("login");
        String phone = "13800138000";
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        login.findViewById(R.id.sms_send_tv).performClick();
        String code = waitFor("sms code", () -> server.smsCode(phone));
        ((EditText) login.findViewById(R.id.login_pass_et)).setText(code);
        ((CheckBox) login.findViewById(R.id.login_user_about)).setChecked(true);
        run(500);
        show("login filled");
        login.findViewById(R.id.login_btn).performClick();
        UserConfigInfo info = waitFor("logged in", () -> top() instanceof FindToolerActivity
                ? UserManager.getInstance().getUserConfigInfo() : null);
        run(1000);
        System.out.println("logged in: name=" + info.getName() + " phone=" + info.getPhone()
                + " vip_level=" + info.getVip_level());
        show("home logged in");
        top().findViewById(R.id.tv_tab_guanxin).performClick();
        run(1000);
        show("care tab");
    }

    private Activity top() {
        return host.top();
    }

    private Dialog dialog() {
        return host.dialog();
    }

    /** Lets the app run until it has a value, printing each new toast. */
    private <T> T waitFor(String what, Supplier<T> value) throws Exception {
        try {
            return host.waitFor(what, () -> {
                toast();
                return value.get();
            });
        } catch (AssertionError e) {
            show("stuck waiting for " + what);
            throw e;
        }
    }

    private void run(long millis) {
        for (long i = 0; i < millis; i += 100) {
            host.step();
            toast();
        }
    }

    private void toast() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
    }

    private void show(String step) throws IOException {
        Activity a = top();
        System.out.println("== " + step + ": " + a.getClass().getName());
        shoot(a.getClass().getSimpleName(), a.getWindow().getDecorView());
        Dialog d = dialog();
        if (d != null) {
            System.out.println("   dialog " + d.getClass().getName());
            shoot(a.getClass().getSimpleName() + "-dialog", d.getWindow().getDecorView());
        }
    }

    /** Prints the visible texts of the view tree and writes it as a PNG. */
    private void shoot(String name, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("   texts: " + String.join(" | ", texts));
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics m = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + file);
    }

    private void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
