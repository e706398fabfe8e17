package cloud.zentetro.common.usecase;

import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.common.init.ApiInitConstants;
import cloud.zentetro.common.network.ApiClient;
import cloud.zentetro.common.network.ResultCallback;
import cloud.zentetro.common.network.UrlBuilder;
import cloud.zentetro.common.network.model.BaseResponse;
import cloud.zentetro.common.storage.SharedPrefUtils;

import co.belvodex.common.core.update.ServerListUpdater;

import java.util.HashMap;

/**
 * Asks the API server for its current notice. A notice the user has not been shown yet is kept
 * for NoticeDialog and reported to the callback on the main thread; once shown, it is not
 * reported again. No answer, or no notice in it, reports nothing.
 */
public class CheckNoticeUseCase {

    private static final String PATH = "notice";
    private static final String KEY_NOTICE_SHOWN = "key_notice_shown_";

    private static NoticeResponse.Notice newNotice;

    public interface IOnNewNoticeCallback {

        void onNewNotice();
    }

    public static void check(final IOnNewNoticeCallback callback) {
        String url = UrlBuilder.buildUrl(ServerListUpdater.apiHost(), ApiInitConstants.getApiVersion().getPath() + "/" + PATH);
        ApiClient.getInstance(CommonApplication.getInstance()).requestEncrypted(url, new ResultCallback<NoticeResponse>() {
            @Override
            public void onGetResult(boolean success, int code, NoticeResponse result, String rawBase64, String iv) {
                if (!success || code != BaseResponse.CODE_OK || result.getNotice() == null
                        || SharedPrefUtils.getBoolean(KEY_NOTICE_SHOWN + result.getNotice().getId())) {
                    return;
                }
                newNotice = result.getNotice();
                callback.onNewNotice();
            }
        }, NoticeResponse.class, new HashMap<String, String>());
    }

    /**
     * The notice last reported as new.
     */
    public static NoticeResponse.Notice getNewNotice() {
        return newNotice;
    }

    /**
     * Keeps the notice from being reported again.
     */
    public static void setShown(NoticeResponse.Notice notice) {
        SharedPrefUtils.putBoolean(KEY_NOTICE_SHOWN + notice.getId(), true);
    }
}
