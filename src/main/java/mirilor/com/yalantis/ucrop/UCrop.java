/*
 * Options holds a private Bundle that is created fresh with each instance.
 */
package mirilor.com.yalantis.ucrop;

import android.os.Bundle;

public class UCrop {

    public static class Options {

        private final Bundle bundle = new Bundle();

    }
}
