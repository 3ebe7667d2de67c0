// Library kinds of FinishDrawingTask (the ad SDK's helpers), moved here unchanged and left out of the
// build.
package app.files;

import com.yandex.mobile.ads.impl.if2;
import com.yandex.mobile.ads.impl.oh;

final class FinishDrawingTaskLibrary {
    static void run(FinishDrawingTask task) {
        switch (task.kind) {
            case 1:
                // For kind 1 and other non-zero kinds, argument must be a String, or the cast
                // fails.
                if2.a_2.h((if2.a_2) this.target, (String) this.argument, this.first, this.second);
                return;
            default:
                oh.a_2.g((oh.a_2) this.target, (String) this.argument, this.first, this.second);
                return;
        }
    }
}
