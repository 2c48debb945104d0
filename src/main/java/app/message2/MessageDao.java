/*
 * Reads and writes the Frame_Message table through the database returned by
 * MessageDatabaseHelper.getInstance. Every method is static synchronized, so calls from different
 * threads run one at a time under the MessageDao class lock. Queries map each row into a
 * MessageBean by column position. Updates and deletes select rows by TypeId and return the
 * affected row count.
 */
package app.message2;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.bean.PushInfoBean;
import com.google.gson.Gson;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    /**
     * 全量更新消息
     */
    public synchronized static int replaceAll(List<MessageBean> messageList) {
        // 更新数据库
        if (messageList == null) {
            // A null list returns 0 before the database is touched, so the table keeps its rows;
            // an empty list instead clears the table and returns 0.
            return 0;
        }
        int insertCount = 0;
        SQLiteDatabase database = MessageDatabaseHelper.getInstance().getWritableDatabase();
        database.beginTransaction();// 开始生成事務

        // 删除
        database.delete("Frame_Message", null, null);

        // 添加
        for (MessageBean messageBean : messageList) {
            long id = database.insert("Frame_Message", null, messageBean.toContentValues());
            // insert returns -1 for a row that fails, so the count covers only stored rows; for
            // example, three beans with one failed insert return 2.
            if (id > -1) {// 有成功的
                insertCount++;
            }
        }

        database.setTransactionSuccessful();
        database.endTransaction();

        return insertCount;
    }

    /**
     * 根据类型查询消息
     */
    public synchronized static MessageBean queryByType(String typeid) {
        MessageBean messageBean = null;
        Cursor c = null;
        c = MessageDatabaseHelper.getInstance().getWritableDatabase().rawQuery(
                "select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,FromUsername,IsTop,Tips,IsNotify FROM Frame_Message Where TypeId=?",
                new String[]{
                        typeid
                });
        // Only the first matching row is read; when no row has this TypeId the method returns
        // null.
        if (c.moveToNext()) {
            messageBean = new MessageBean();
            // Column indexes follow the select list, from 0 for MessageId through 9 for IsNotify.
            messageBean.messageguid = c.getString(0);
            // A NULL TypeId becomes an empty string, so typeid is never null in a returned bean.
            messageBean.typeid = c.getString(1) == null ? "" : c.getString(1);
            messageBean.typename = c.getString(2);
            messageBean.moduleguid = c.getString(3);
            // pushinfo is parsed from JSON only when the column has text; otherwise it keeps the
            // bean's default value.
            if (!TextUtils.isEmpty(c.getString(4))) {
                messageBean.pushinfo = new Gson().fromJson(c.getString(4), PushInfoBean.class);
            }
            messageBean.sendtime = c.getString(5);
            messageBean.fromusername = c.getString(6);
            messageBean.istop = c.getInt(7);
            if (!TextUtils.isEmpty(c.getString(7))) {
                messageBean.istop = c.getInt(7);
            }
            // Tips and IsNotify are copied only when their text is non-empty, so the bean's
            // defaults remain otherwise; IsNotify goes into isenable.
            if (!TextUtils.isEmpty(c.getString(8))) {
                messageBean.tips = c.getInt(8);
            }
            if (!TextUtils.isEmpty(c.getString(9))) {
                messageBean.isenable = c.getInt(9);
            }
        }
        c.close();
        return messageBean;
    }

    /**
     * 根据类型删除消息
     */
    public synchronized static int deleteByType(String typeid) {
        SQLiteDatabase database = MessageDatabaseHelper.getInstance().getWritableDatabase();
        // Returns the number of deleted rows, or 0 when no row has this TypeId.
        return database.delete("Frame_Message", "TypeId=?", new String[]{
                typeid
        });

    }

    /**
     * 查询所有消息
     */
    public synchronized static List<MessageBean> queryAll() {
        // Rows are ordered by IsTop and then Sendtime, both descending and compared as text
        // because both columns are declared TEXT; an empty table gives an empty list, never null.
        MessageBean messageBean = null;
        // 1.实例化一个游标对象
        Cursor c = null;
        // 2.实例化要封装数据的List集合对象
        List<MessageBean> messageBeanList = new ArrayList<>();
        // 3.得到数据库对象
        SQLiteDatabase database = MessageDatabaseHelper.getInstance().getWritableDatabase();
        // 4.按照指定条件查询所有的员数据
        c = database.rawQuery(
                "select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,FromUsername,IsTop,Tips,IsNotify FROM Frame_Message Order By IsTop Desc, Sendtime Desc",
                null);
        // 5.循环遍历游标对象（下一个节点）
        while (c.moveToNext()) {// 抽取封装
            // A new bean is made for each row because every pass adds the current bean to the
            // list.
            messageBean = new MessageBean();
            messageBean.messageguid = c.getString(0);
            messageBean.typeid = c.getString(1) == null ? "" : c.getString(1);
            messageBean.typename = c.getString(2);
            messageBean.moduleguid = c.getString(3);
            if (!TextUtils.isEmpty(c.getString(4))) {
                messageBean.pushinfo = new Gson().fromJson(c.getString(4), PushInfoBean.class);
            }
            messageBean.sendtime = c.getString(5);
            messageBean.fromusername = c.getString(6);
            messageBean.istop = c.getInt(7);
            if (!TextUtils.isEmpty(c.getString(7))) {
                messageBean.istop = c.getInt(7);
            }
            if (!TextUtils.isEmpty(c.getString(8))) {
                messageBean.tips = c.getInt(8);
            }
            if (!TextUtils.isEmpty(c.getString(9))) {
                messageBean.isenable = c.getInt(9);
            }
            // 此处必须要添加对象
            messageBeanList.add(messageBean);
        }
        c.close();
        return messageBeanList;
    }

    /**
     * 根据类型更新是否消息提示
     */
    public synchronized static int updateNotify(String typeId, String isNotify) {
        SQLiteDatabase database = MessageDatabaseHelper.getInstance().getWritableDatabase();// 获取数据库对象
        ContentValues values = new ContentValues();// 实例化一个ContentValues用来装载待更新的数据
        // update only changes existing rows whose TypeId matches; when none match it returns 0 and
        // adds no row.
        values.put("IsNotify", isNotify);// 每次更新IsNotify值 若有则改之 无则增之
        return database.update("Frame_Message", values, "TypeId=?", new String[]{
                typeId
        });
    }

    /**
     * 根据类型更新是否消息置顶
     */
    public synchronized static int updateTop(String typeId, String isTop) {
        SQLiteDatabase database = MessageDatabaseHelper.getInstance().getWritableDatabase();// 获取数据库对象
        ContentValues values = new ContentValues();// 实例化一个ContentValues用来装载待更新的数据
        values.put("IsTop", isTop);// 每次更新IsTop值 若有则改之 无则增之
        // Returns how many rows have this TypeId, and every such row gets the new value.
        return database.update("Frame_Message", values, "TypeId=?", new String[]{
                typeId
        });
    }

    /**
     * 根据类型更新消息提示和消息置顶
     */
    public synchronized static int updateTopAndNotify(String typeId, int isTop, int isNotify) {
        SQLiteDatabase database = MessageDatabaseHelper.getInstance().getWritableDatabase();// 获取数据库对象

        ContentValues values = new ContentValues();// 实例化一个ContentValues用来装载待更新的数据
        values.put("IsNotify", isNotify);// 每次更新IsNotify值 若有则改之 无则增之
        // The int values go into TEXT columns, so SQLite stores them in their text form.
        values.put("IsTop", isTop);// 每次更新IsTop值 若有则改之 无则增之
        return database.update("Frame_Message", values, "TypeId=?", new String[]{
                typeId
        });
    }

}
