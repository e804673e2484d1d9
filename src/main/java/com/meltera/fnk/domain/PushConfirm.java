package com.meltera.fnk.domain;

/** Body of the company-app sign-in answer (ApiUrls.getPushConfirmUrl): approve or deny one challenge. */
public class PushConfirm {
    private String verifyCode;
    private boolean approved;
    private String otpApplicationId;
    private String otpUsername;

    public PushConfirm(String verifyCode, boolean approved, String otpApplicationId, String otpUsername) {
        this.verifyCode = verifyCode;
        this.approved = approved;
        this.otpApplicationId = otpApplicationId;
        this.otpUsername = otpUsername;
    }
}
