package app.core;

/**
 * Mutable box for one ApiResult; value stays null until set.
 */
public class Holder <T extends ApiResult>
{
    public T value;

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
