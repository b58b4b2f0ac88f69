package app.mvp;

/**
 * The model side of a page's MVP contract: the data source its presenter asks.
 */
public interface BaseModel {
}
