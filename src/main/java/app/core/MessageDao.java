/*
 * Declares storage access for MessageBean records grouped by a sid string, covering reads as lists
 * or as a paged Cursor, counting, single and bulk inserts, updates and deletion.
 */
package app.core;

import android.database.Cursor;

import com.torsazo.tickids.data.bean.MessageBean;

import java.util.List;

public interface MessageDao {
    List<MessageBean> queryMessages(String sid);

    int countMessages(String sid);

    void deleteMessages(String sid);

    void updateMessage(MessageBean bean);

    Cursor queryCursor(int page, String sid);

    List<MessageBean> queryMessagesByType(String sid);

    List<MessageBean> queryUnreadMessages(String sid);

    long insertMessage(MessageBean bean);

    int insertMessages(List<MessageBean> messageBeans);
}
