package unnamed;

/**
 * 检查项的公共部分：描述与失败原因
 */
public abstract class BaseChecker implements CheckStep {
    protected String description;
    protected String errorMessage;
    protected String detail;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
