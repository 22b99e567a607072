package app.core;

import com.google.android.gms.common.api.Result;

/**
 * Mutable box for one Result; value stays null until set.
 */
public class Holder <T extends Result>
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
