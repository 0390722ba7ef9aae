package app.model;

public interface ResultCallback {
    /** No answer came (network error or unreadable body): a code and a message. */
    void onResult(int code, String msg);

    /** The server's answer: the response body as text. */
    void onResponse(String body);
}
