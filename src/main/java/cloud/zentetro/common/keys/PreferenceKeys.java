/*
 * Key names for the shared preference store, grouped by use: core values, server-selector choices,
 * connection time and GDPR request flag, and cloud info.
 */
package cloud.zentetro.common.keys;

public class PreferenceKeys {
    public static final String coreHiDecodedStr = "key_core_hi_decoded_str";
    public static final String coreHiViStr = "key_core_hi_vi_str";

    public static final String serverSelectorVip = "key_vpn_server_selector_vip";
    public static final String serverSelectorRegionUuid = "key_vpn_server_selector_region_uuid";
    public static final String serverSelectorRegionCode = "key_vpn_server_selector_region_code";
    public static final String serverSelectorRegionNeedUnblock = "key_vpn_server_selector_region_need_unblock";

    public static final String vpnConnectSuccessTime = "key_vpn_connect_success_time";
    public static final String vpnGdprHasRequest = "key_vpn_gdpr_has_request";

    /**
     * Changing either string makes cloud info saved earlier unreachable, since loads look values
     * up only by these exact keys.
     */
    public static final String cloudInfoDecodedStr = "key_cloud_info_decoded_str_v6";
    public static final String cloudInfoIvStr = "key_cloud_info_iv_str_v6";
}
