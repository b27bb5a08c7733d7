// Stand-in for XUpdate's parser: what to download, null for no update.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.DownloadEntity;

public interface IUpdateParser {

    /**
     * XUpdate's parser returns an UpdateEntity that flags whether there is an update.
     */
    DownloadEntity parseJson(String json) throws Exception;
}
