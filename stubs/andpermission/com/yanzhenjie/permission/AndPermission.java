// Replacement for com.yanzhenjie.permission (AndPermission): runtime permission requests on the platform's
// checks. Already granted -> onGranted; otherwise the Rationale (if the platform says to explain) and then a
// platform request through a small headless Fragment; its answer gives onGranted, or onDenied with the
// permissions still refused.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    private static final String FRAGMENT_TAG = "com.yanzhenjie.permission.request";

    public static Option with(Activity activity) {
        return new Request(activity);
    }

    private static final class Request implements Option, RuntimeOption, PermissionRequest, RequestExecutor {

        private final Activity activity;
        private String[] permissions = new String[0];
        private Rationale<List<String>> rationale;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Activity activity) {
            this.activity = activity;
        }

        @Override
        public RuntimeOption runtime() {
            return this;
        }

        @Override
        public PermissionRequest permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        @Override
        public PermissionRequest rationale(Rationale<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        @Override
        public PermissionRequest onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        @Override
        public PermissionRequest onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        @Override
        public void start() {
            List<String> deniedList = deniedPermissions();
            if (deniedList.isEmpty()) {
                deliver();
                return;
            }
            boolean explain = false;
            for (String p : deniedList) {
                explain |= activity.shouldShowRequestPermissionRationale(p);
            }
            if (explain && rationale != null) {
                rationale.showRationale(activity, deniedList, this);
            } else {
                execute();
            }
        }

        /** 通过无界面的 Fragment 向系统申请还没授予的权限 */
        @Override
        public void execute() {
            FragmentManager fm = activity.getFragmentManager();
            PermissionFragment fragment = new PermissionFragment();
            fragment.request = this;
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
            List<String> deniedList = deniedPermissions();
            fragment.requestPermissions(deniedList.toArray(new String[0]), 1);
        }

        @Override
        public void cancel() {
            deliver();
        }

        private List<String> deniedPermissions() {
            List<String> list = new ArrayList<>();
            if (Build.VERSION.SDK_INT < 23) {
                return list;
            }
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    list.add(p);
                }
            }
            return list;
        }

        /** 按当前授权状态回调 */
        void deliver() {
            List<String> deniedList = deniedPermissions();
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }

    /** 只用来接收系统权限申请结果 */
    public static class PermissionFragment extends Fragment {

        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.deliver();
                request = null;
            }
        }
    }
}
