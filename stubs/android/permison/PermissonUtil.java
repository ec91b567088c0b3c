// Stand-in for the small "permison" permission helper (not served here): checks runtime
// permissions and asks for the missing ones through a headless fragment, which receives the
// result itself (the activities do not forward onRequestPermissionsResult). Requests are run one
// at a time for each activity, since an activity handles only one permission request at once.
package permison;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import permison.listener.PermissionListener;

public class PermissonUtil {

    private static final String TAG = "permison.PermissonUtil";
    private static final int REQUEST_CODE = 0x7e57;

    private static final ArrayDeque<Request> QUEUE = new ArrayDeque<>();
    private static final Map<Activity, Request> RUNNING = new WeakHashMap<>();

    private PermissonUtil() {
    }

    public static void checkPermission(Activity activity, PermissionListener listener, String... permissions) {
        if (listener == null) {
            listener = new PermissionListener() {
                @Override
                public void havePermission() {
                }

                @Override
                public void requestPermissionFail() {
                }
            };
        }
        if (activity == null) {
            listener.requestPermissionFail();
            return;
        }
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            listener.havePermission();
            return;
        }
        QUEUE.add(new Request(activity, listener, permissions));
        runNext();
    }

    private static String[] missing(Activity activity, String[] permissions) {
        List<String> result = new ArrayList<>();
        if (permissions != null && Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (permission != null && ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED && !result.contains(permission)) {
                    result.add(permission);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    private static boolean gone(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** Starts the queued requests of the activities that show none. */
    private static void runNext() {
        while (true) {
            Request request = null;
            for (Request r : QUEUE) {
                if (!RUNNING.containsKey(r.activity)) {
                    request = r;
                    break;
                }
            }
            if (request == null) {
                return;
            }
            QUEUE.remove(request);
            if (gone(request.activity)) {
                request.listener.requestPermissionFail();
                continue;
            }
            // some may have been granted while it waited
            String[] missing = missing(request.activity, request.permissions);
            if (missing.length == 0) {
                request.listener.havePermission();
                continue;
            }
            request.permissions = missing;
            RUNNING.put(request.activity, request);
            try {
                if (request.activity instanceof FragmentActivity) {
                    FragmentManager fm = ((FragmentActivity) request.activity).getSupportFragmentManager();
                    SupportRequestFragment fragment = new SupportRequestFragment();
                    fragment.request = request;
                    fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                } else {
                    android.app.FragmentManager fm = request.activity.getFragmentManager();
                    PlatformRequestFragment fragment = new PlatformRequestFragment();
                    fragment.request = request;
                    fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                RUNNING.remove(request.activity);
                request.listener.requestPermissionFail();
            }
        }
    }

    /** Called by the fragments with the system's answer (or false when they go away unanswered). */
    static void finish(Request request, String[] permissions, int[] grantResults) {
        if (request == null || request.done) {
            return;
        }
        request.done = true;
        boolean granted = grantResults != null && grantResults.length > 0
                && permissions != null && grantResults.length == permissions.length;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (RUNNING.get(request.activity) == request) {
            RUNNING.remove(request.activity);
        }
        if (granted) {
            request.listener.havePermission();
        } else {
            request.listener.requestPermissionFail();
        }
        runNext();
    }

    static final class Request {
        final Activity activity;
        final PermissionListener listener;
        String[] permissions;
        boolean done;

        Request(Activity activity, PermissionListener listener, String[] permissions) {
            this.activity = activity;
            this.listener = listener;
            this.permissions = permissions;
        }
    }

    /** Headless androidx fragment for FragmentActivity hosts. */
    public static class SupportRequestFragment extends androidx.fragment.app.Fragment {
        Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // recreated by the system without its request: nothing to ask
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Request r = request;
            request = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            finish(r, permissions, grantResults);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            finish(request, null, null);
            request = null;
        }
    }

    /** Headless platform fragment for other activities. */
    public static class PlatformRequestFragment extends android.app.Fragment {
        Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Request r = request;
            request = null;
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            finish(r, permissions, grantResults);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            finish(request, null, null);
            request = null;
        }
    }
}
