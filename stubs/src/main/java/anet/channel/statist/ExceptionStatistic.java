// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: statistics of a failed request.
package anet.channel.statist;

public class ExceptionStatistic {
    public final int code;
    public final String message;
    public final RequestStatistic request;
    public final Throwable error;

    public ExceptionStatistic(int code, String message, RequestStatistic request, Throwable error) {
        this.code = code;
        this.message = message;
        this.request = request;
        this.error = error;
    }
}
