/*
 * Launch screen that on first run shows a permission explanation popup, requests phone-state and
 * storage permissions, then initializes the ad SDK and logs in through MiCommplatform. A flag
 * stored by SPFUtils skips the popup on later launches and goes straight to SDK init and login. A
 * successful login opens TemplateActivity and finishes this screen.
 */
package com.obtetro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtetro.AdController;
import com.obtetro.tools.SPFUtils;
import com.obtetro.view.PermissionAccessPop;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.picfun.polycoloring.six.cn.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.List;

public class SplashActivity extends BaseActivity{

    private RelativeLayout rootView;

    private PermissionAccessPop permissionAccessPop;
    private int versionCode;
    @Override
    void setLayoutId() {
        setContentView(R.layout.activity_splash);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    void initResource() {
        // Posting defers the popup until root_view is attached, which showAtLocation needs for its
        // window token.
        rootView.post(this::showPermission);
    }

    private void showPermission(){
        boolean hasShowPermission = SPFUtils.getHasShowPermission(this);
        if(!hasShowPermission) {
            permissionAccessPop = new PermissionAccessPop(this);
            permissionAccessPop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
                @Override
                public void onClickAllow() {
                    // The flag is stored before the request, so the popup is not shown again even
                    // if the permissions are denied.
                    SPFUtils.setShowPermission(SplashActivity.this, true);
                    PermissionX.init(SplashActivity.this).permissions(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    // Runs whatever the grant result is; denied permissions block
                                    // neither SDK init nor login.
                                    dismissPop();
                                    initSdk();
                                    login();
                                }
                            });
                }
                @Override
                public void onClickReject() {
                    dismissPop();
                    // Rejecting stores no flag, so the popup appears again on the next launch.
                    finish();
                }

            });
            permissionAccessPop.showAtLocation((View) findViewById(R.id.root_view), Gravity.NO_GRAVITY, 0, 0);
        } else{
            initSdk();
            login();
        }

    }

    private void dismissPop(){
        if(permissionAccessPop != null){
            permissionAccessPop.dismiss();
            permissionAccessPop = null;
        }
    }

    public void login() {
        // Reports the user's consent to the SDK before its login starts.
        MiCommplatform.getInstance().onUserAgreed(this);
        MiCommplatform.getInstance().miLogin(this, (code, accountInfo) -> {
            // Code 0 opens TemplateActivity, -18006 stops without retrying, and any other code
            // calls login() again right away, each time it occurs.
            switch(code) {
                case 0://登录成功
                    goToTemplateActivity();
                    break;
                case -18006://不重新登录
                    break;
                default:
                    login();
                    break;
            }
        });
    }

    private void initSdk(){
        versionCode = this.getVersionCode();
        // The init result is only logged; login goes ahead without waiting for it.
        AdController.instance().init(this, new AdController.MediationListener() {
            @Override
            public void onInitSucceed() {
                Log.i("xxx", "onInitSucceed");
            }

            @Override
            public void onFailed(String error) {
                Log.i("xxx", "onFailedString error");
            }
        });
    }


    private void goToTemplateActivity() {

        startActivity(new Intent(SplashActivity.this, TemplateActivity.class));
        finish();
    }

    public int getVersionCode() {
        // Stays 0 when the package lookup throws NameNotFoundException.
        int verCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }
}
