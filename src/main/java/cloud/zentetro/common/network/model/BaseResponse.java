package cloud.zentetro.common.network.model;

/**
 * Fields every API answer has: the server's result code, 0 for success.
 */
public class BaseResponse {
    public static final int CODE_OK = 0;

    private int code;

    public int getCode() {
        return code;
    }
}
