/*
 * Gson-mapped bean for the share dialog's message and button texts; each field stays null when the
 * JSON lacks its key.
 */
package com.cydelor.shop.server.response;

import com.google.gson.annotations.SerializedName;

/**
 * Texts of the "share to unlock" dialog, from the remote configuration.
 */
public class ShareInfo {
    /**
     * Reading accepts the snake_case or camelCase key; writing uses the snake_case one.
     */
    @SerializedName(value = "dialog_message", alternate = {"dialogMessage"})
    private String dialogMessage;
    @SerializedName(value = "dialog_button", alternate = {"dialogButton"})
    private String dialogButton;

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getDialogButton() {
        return dialogButton;
    }

    public void setDialogButton(String dialogButton) {
        this.dialogButton = dialogButton;
    }
}
