// Stand-in for Qiniu's Configuration (the served SDK can't be pointed at this machine, see
// AutoZone): the upload settings, built as the code builds them.
package com.qiniu.android.storage;

import com.qiniu.android.common.AutoZone;

public final class Configuration {

    private Configuration() {
    }

    public static class Builder {

        public Builder zone(AutoZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
