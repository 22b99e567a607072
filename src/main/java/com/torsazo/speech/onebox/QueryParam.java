package com.torsazo.speech.onebox;

/** A search or recommendation query the watch sends: the words and the query type. */
public class QueryParam {
    public String keyword;
    public String queryType;
}
