/*
 * Gives named aliases to R.id values so that screens and tests refer to views through one set of
 * constants; each group comment names the layout the ids come from. An id shared by several
 * layouts appears under more than one name: PROGRESS_BAR and progressBar hold the same value.
 */
package com.Syranex.Unseen.HiddenChat;

/** View ids the screens look up, each the R.id of the view it names in its caller's layout. */
public final class ViewIds {
    // fragment_all_messages2
    public static final int PROGRESS_BAR = R.id.progressBar;
    // fragment_wats_apps
    public static final int progressBar = R.id.progressBar;
    // activity_faqs
    public static final int backLayout = R.id.backLayout;
    // activity_settings
    public static final int back = R.id.back;
    public static final int deleteMessages = R.id.deleteMessages;
    public static final int notificationAccess = R.id.notificationAccess;
    public static final int faqButton = R.id.faqButton;
    public static final int colorPicker = R.id.colorPicker;
    // dialog_delete_three
    public static final int dialogNo = R.id.dialogNo;
    public static final int dialogYes = R.id.dialogYes;
    // new_layout_dialog_service
    public static final int deleteDialogConfirm = R.id.deleteDialogConfirm;
    public static final int deleteDialogCancel = R.id.deleteDialogCancel;
    // activity_about_us
    public static final int versionText = R.id.versionText;
    /**
     * AboutTest reads versionText and clicks the About ids through these constants, so they must
     * match the views in activity_about_us.
     */
    public static final int backButton = R.id.backButton;
    public static final int rateButton = R.id.rateButton;
    public static final int contactButton = R.id.contactButton;
    public static final int privacyButton = R.id.privacyButton;
    public static final int shareButton = R.id.shareButton;
    // phot_clogxview_activity
    public static final int imageBackButton = R.id.imageBackButton;
    public static final int imageShareButton = R.id.imageShareButton;
    // vide_clogxlayout_top
    public static final int videoBackButton = R.id.videoBackButton;
    public static final int videoShareButton = R.id.videoShareButton;
}
