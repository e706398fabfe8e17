package cloud.zentetro.common.usecase;

import cloud.zentetro.common.network.model.BaseResponse;

/**
 * The API's answer with its current notice, or none.
 */
public class NoticeResponse extends BaseResponse {
    private Notice notice;

    public Notice getNotice() {
        return notice;
    }

    /**
     * A notice to the app's users; its id tells one notice from the next.
     */
    public static class Notice {
        private int id;
        private String title;
        private String content;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
