package com.wellevia.component.download.status;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int wellevia_component_download_permission = 2131755686;
        public static final int wellevia_component_download_permission_denied = 2131755687;
        public static final int wellevia_component_download_permission_retry = 2131755688;

        public static final int wellevia_component_download_status_channel_name = 2131755689;
        public static final int wellevia_component_download_status_downloading_content = 2131755690;
        public static final int wellevia_component_download_status_downloading_title = 2131755691;
        public static final int wellevia_component_download_status_end = 2131755692;
        public static final int wellevia_component_download_status_initializing = 2131755693;
        public static final int wellevia_component_download_status_no = 2131755694;
        public static final int wellevia_component_download_status_notification_setting_content = 2131755695;
        public static final int wellevia_component_download_status_notification_setting_title = 2131755696;
        public static final int wellevia_component_download_status_start = 2131755697;
        public static final int wellevia_component_download_status_title = 2131755698;
        public static final int wellevia_component_download_status_yes = 2131755699;

        public static final int wellevia_permission_language = 2131755700;
        public static final int wellevia_permission_perm_cancel = 2131755701;
        public static final int wellevia_permission_perm_confirm = 2131755702;
        public static final int wellevia_permission_perm_retry = 2131755703;
        public static final int wellevia_permission_perm_setting = 2131755704;
    }
}
