/*
 * Holds the parsed form of a link: its LinkUtils link type, its URL and a string array of
 * parameters. getQueryParams reads the URL's query string into a map.
 */
package cn.dordator.shequadmin.utils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;

public class LinkObj {
	public LinkUtils.LinkType linkType;
	public URL url;
	public String[] params;

	public String[] getParams() {
		return params;
	}

	public Map<String, String> getQueryParams() {
		Map<String, String> queryParams = new HashMap<String, String>();
		// url must be set before this call, or a NullPointerException follows.
		String query = url.getQuery();
		if(!StringUtils.isEmpty(query)){
			query.split("&");
			// Only pairs that split into exactly two parts are kept, so "a=1&b&c=2=3" gives just
			// {a=1}. Values are not URL-decoded, and a repeated key keeps its last value.
			for(String kv:query.split("&")){
				if (kv.split("=").length == 2) {
					queryParams.put(kv.split("=")[0],kv.split("=")[1]);
				}
			}
		}
		return queryParams;
	}

	public LinkUtils.LinkType getLinkType() {
		return linkType;
	}

	public URL getUrl() {
		return url;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

	public void setLinkType(LinkUtils.LinkType linkType) {
		this.linkType = linkType;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

}
