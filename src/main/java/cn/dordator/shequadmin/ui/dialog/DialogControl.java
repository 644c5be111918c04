/*
 * Contract a Context can implement so that WaitDialog's static helpers can hide or dismiss its
 * wait dialog.
 */
package cn.dordator.shequadmin.ui.dialog;

public interface DialogControl {
    public WaitDialog showWaitDialogText(String message);

    public WaitDialog showWaitDialogById(int id);

    public void dismissWaitDialog();

    public WaitDialog hideWaitDialog();
}
