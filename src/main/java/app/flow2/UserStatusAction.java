/*
 * Deferred action that, when invoked, calls the tracker's setUserProperty with the stored key and
 * the string "user_status".
 */
package app.flow2;

public final class UserStatusAction implements Db.a_2 {

    public final int kind;
    public final AnalyticsTracker owner;
    public final String key;

    public UserStatusAction(AnalyticsTracker tracker, String str, int i) {
        this.kind = i;
        this.owner = tracker;
        this.key = str;
    }

    @Override
    public final Object invoke() {
        // kind only picks a switch branch; 0 and every other value make the same call and return
        // pb.B_2.a.
        switch (this.kind) {
            case 0:
                this.owner.setUserProperty(this.key, "user_status");
                return pb.B_2.a;
            default:
                this.owner.setUserProperty(this.key, "user_status");
                return pb.B_2.a;
        }
    }
}
