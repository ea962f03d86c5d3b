// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the finish event of a
// request (code, description, statistics).
package anetwork.channel.aidl;

public class a_2 {
    public final int code;
    public final String desc;
    public final anetwork.channel.l.a_2 statisticData;

    public a_2(int code, String desc, anetwork.channel.l.a_2 statisticData) {
        this.code = code;
        this.desc = desc;
        this.statisticData = statisticData;
    }
}
