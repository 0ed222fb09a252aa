package com.torrivik.activity;

/** Injects dependencies into {@link OnBoardSignUpActivity}. */
public interface OnBoardSignUpInjector {
    /**
     * Called once per activity instance by HiltBaseActivity.injectOnce.
     */
    void inject(OnBoardSignUpActivity onBoardSignUpActivity);
}
