/*
 * Reads the phone and password from the form, rejects the attempt if either is empty, and sends
 * them to the login call on an IO thread, with the answer handled on the main thread. A success
 * that carries a non-empty token stores it and closes the screen with RESULT_OK. A server error
 * code, an empty token or a failed request each show the same failure toast. AutoDispose ties the
 * subscription to the activity lifecycle.
 */
package com.evravel.app.module.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.evravel.app.ErrorHandler;
import com.evravel.app.R;
import com.evravel.app.api.ITaskApi;
import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.module.base.BaseActivity;
import com.evravel.app.network.ApiClient;
import com.evravel.app.util.LoginStore;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs the user in with phone and password; the server's token is kept in LoginStore and the
 * screen finishes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    private EditText mEtPhone;
    private EditText mEtPassword;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The phone is trimmed but the password is not, so any spaces in a password are sent as
        // typed.
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // AutoDispose disposes the subscription at the matching lifecycle end, so an answer that
        // arrives after the screen is gone is not delivered to it.
        ApiClient.getInstance().create(ITaskApi.class).login(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onLoginResult, this::onLoginError);
    }

    private void onLoginResult(ResponseResult<String> result) {
        // A code other than 0, or a missing or empty token, counts as failure, and the screen
        // stays open for another try.
        if (result.isError() || TextUtils.isEmpty(result.getData())) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        LoginStore.setToken(this, result.getData());
        setResult(RESULT_OK);
        finish();
    }

    private void onLoginError(Throwable throwable) {
        // Network or parsing failures are logged before the toast is shown.
        ErrorHandler.handle(throwable);
        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
    }
}
