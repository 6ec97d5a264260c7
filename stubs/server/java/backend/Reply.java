package backend;

import backend.BackendServer.Call;

import java.util.List;

/** The envelope of every JSON answer: Success "true"/"false", Code, Message, Result. */
public class Reply {
    final String Success;
    final String Code;
    final String Message;
    final Object Result;

    private Reply(boolean success, String code, String message, Object result) {
        Success = String.valueOf(success);
        Code = code;
        Message = message;
        Result = result;
    }

    public static Reply ok(String message, Object result) {
        return new Reply(true, "200", message, result);
    }

    public static Reply fail(String message) {
        return new Reply(false, "400", message, null);
    }

    /** A failed list answer: Result stays an empty list. */
    public static Reply failList(String message) {
        return new Reply(false, "400", message, List.of());
    }

    public static Reply tokenExpired() {
        return new Reply(false, "404", "登录已失效，请重新登录", null);
    }

    /** A page in the app's form: rowCount, PageIndex (from 1) and the rows of that page. */
    public static Object page(List<?> rows, Call call, int defaultSize) {
        int size = call.intParam("PageSize", defaultSize);
        int index = call.intParam("PageIndex", 1);
        int from = Math.min(rows.size(), Math.max(0, (index - 1) * size));
        return new Page(String.valueOf(rows.size()), String.valueOf(index), rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static class Page {
        final String rowCount;
        final String PageIndex;
        final List<?> Data;

        Page(String rowCount, String pageIndex, List<?> data) {
            this.rowCount = rowCount;
            this.PageIndex = pageIndex;
            this.Data = data;
        }
    }
}
