package cn.britenor.android.sportx.result.base;

/**
 * Gson envelope of every server reply: code (0 = success, 40001 = token expired), msg, the
 * typed data, and the paging fields of list replies.
 */
public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;
    private int curPage;
    private int totalPage;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
