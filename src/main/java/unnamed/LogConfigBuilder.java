package unnamed;

/** How the tunnel SDK's log lines look: tag, thread name, how many calling methods are shown and from where. */
public class LogConfigBuilder {
    final boolean showThreadInfo;
    final int methodCount;
    final int methodOffset;
    final String tag;

    private LogConfigBuilder(Builder builder) {
        this.showThreadInfo = builder.showThreadInfo;
        this.methodCount = builder.methodCount;
        this.methodOffset = builder.methodOffset;
        this.tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private int methodOffset = 0;
        private String tag = "Logger";

        public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder methodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfigBuilder build() {
            return new LogConfigBuilder(this);
        }
    }
}
