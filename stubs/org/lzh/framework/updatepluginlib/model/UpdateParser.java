// Stand-in for the update plugin's parser (see UpdateBuilder): makes the Update from the check's reply.
package org.lzh.framework.updatepluginlib.model;

public interface UpdateParser {

    Update parse(String httpResponse);
}
