package app.core;

/**
 * NO_LOAD separates never loaded from loaded with an empty result.
 */
public enum LoadState {
    //从没有加载过
    NO_LOAD,
    //加载过有数据
    HAS_DATA,
    //加载过没数据
    NO_DATA
}
