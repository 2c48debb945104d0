/*
 * Runs contact operations against the Android contacts provider, chosen by the "method" parameter.
 * Add, delete and update build ContentProviderOperation batches and apply them synchronously.
 * Select starts an asynchronous phone query whose result triggers a second query for email rows.
 * invoke stores the caller's callback, resolver and target URI in instance fields that every
 * helper and the cursorCallback read, so each result or failure goes to the callback of the latest
 * invoke. The select path ends in the anonymous cursorCallback, which merges phone and email rows
 * per contact and converts them to a JsonObject through Gson.
 */
package app.pim;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.router.Action;
import app.net.api.ApiCallback;

import com.quaralia.dzt.bean.ContactData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAction extends Action {
    /**
     * Reassigned by every operation before use, so its value only matters within the current call.
     */
    private Uri contentUri;
    private ContentResolver resolver;
    /**
     * Overwritten on each invoke; asynchronous select results go to whichever callback is stored
     * when they arrive.
     */
    private ApiCallback<JsonObject> responseCallback;
    /**
     * MIME types of the name, phone and email rows in the contacts Data table; used both as insert
     * values and as update selection arguments.
     */
    private String phoneMimeType = "vnd.android.cursor.item/phone_v2";
    private String nameMimeType = "vnd.android.cursor.item/name";
    private String emailMimeType = "vnd.android.cursor.item/email_v2";
    /**
     * Holds the last select keywords; the query itself uses the parameter passed to
     * selectContacts.
     */
    private String keywords = "";
    @Override
    public void invoke(Context ctx, Map<String, String> params, ApiCallback<JsonObject> callback) {
        responseCallback=callback;

        // When checkNotNull returns false the method returns at once; whether the callback hears
        // of it depends on checkNotNull.
        if(!checkNotNull(params, callback)) {
            return;
        }
        contentUri = ContactsContract.Contacts.CONTENT_URI;
        this.resolver = ctx.getContentResolver();
        // m is switched on directly, so a missing "method" key gives a null string and the switch
        // throws NullPointerException.
        String m=params.get("method");
        switch(m){
            case "delete":
                //删除联系人
                String id=params.get("id");//通讯录id
                // The id is later parsed with Long.parseLong, so a non-numeric value throws
                // NumberFormatException out of invoke rather than reaching the callback.
                if (TextUtils.isEmpty(id)){
                    callback.onFailure(0, "联系人ID不能为空", null);
                    return;
                }
                deleteContact(id);
                break;
            case "add":
                //添加联系人
                String userName=params.get("userName");
                String phoneNum=params.get("phoneNum");
                String email=params.get("email");
                // Email is optional here; only name and phone are required.
                if (TextUtils.isEmpty(userName)||TextUtils.isEmpty(phoneNum)){
                    callback.onFailure(0, "联系人姓名和电话不能为空", null);
                    return;
                }
                addContact(userName,phoneNum,email);
                break;
            // keywords may be null or empty, in which case every phone row is returned.
            case "select":
                //查询联系人
                selectContacts(keywords=params.get("keywords"));//姓名、电话

                break;
            // No validation happens here; fields left empty are simply not changed.
            case "update":
                //修改联系人
                updateContact(params);

                break;
            default:
                callback.onFailure(0, "不支持的方法", null);
                break;
        }
    }

    /**
     * Updates the name, phone and email rows of one raw contact, each as an update whose selection
     * matches raw_contact_id and the row's MIME type. Example: id "42" and phoneNum "555" give one
     * operation that sets data1 to "555" where raw_contact_id = 42 and mimetype is phone_v2, so
     * every phone row of that raw contact receives the same number.
     */
    private void updateContact(Map<String, String> params) {
        // 要更新的raw_contact_id
        contentUri=ContactsContract.Data.CONTENT_URI;
        String  id = params.get("id");
        String userName=params.get("userName");
        String phoneNum=params.get("phoneNum");
        String email=params.get("email");
        // Shared selection; the two placeholders are filled with the raw contact id and one MIME
        // type.
        String None_misynetype = "raw_contact_id = ? AND mimetype = ?";

        ContentProviderOperation updateName,updatePhone,updateEmail;
        updateName=null;
        updatePhone=null;
        updateEmail=null;
        if (!TextUtils.isEmpty(userName)){
            List<String> params1=new ArrayList<>();
            params1.add(id);
            params1.add(nameMimeType);
            updateName = ContentProviderOperation.newUpdate(contentUri)
                    .withValue("data1", userName)
                    .withSelection(None_misynetype, params1.toArray(new String[params1.size()]))
                    .build();
        }
        if (!TextUtils.isEmpty(phoneNum)){
            List<String> params1=new ArrayList<>();
            params1.add(id);
            params1.add(phoneMimeType);
            updatePhone = ContentProviderOperation.newUpdate(contentUri)
                    .withValue("data1", phoneNum)
                    .withSelection(None_misynetype, params1.toArray(new String[params1.size()]))
                    .build();
        }
        if (!TextUtils.isEmpty(email)){
            List<String> params1=new ArrayList<>();
            params1.add(id);
            params1.add(emailMimeType);
            updateEmail = ContentProviderOperation.newUpdate(contentUri)
                    .withValue("data1", email)
                    .withSelection(None_misynetype, params1.toArray(new String[params1.size()]))
                    .build();
        }

        // Only non-null operations are added, so the batch holds between zero and three entries.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        if (updateName!=null){
            ops.add(updateName);
        }
        if (updatePhone!=null){
            ops.add(updatePhone);
        }
        if (updateEmail!=null){
            ops.add(updateEmail);
        }
        try {
            // With nothing to change no batch is applied, yet success is still reported.
            if (ops.size()>0){
                this.resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            }
            // Success is reported with a null body regardless of how many rows matched.
            responseCallback.onResponse(null);
        } catch (OperationApplicationException e) {

            this.responseCallback.onFailure(0,"更新联系人失败 OperationApplicationException",null);
        } catch (RemoteException e) {
            this.responseCallback.onFailure(0,"更新联系人失败 RemoteException",null);

        }


    }
    /**
     * Phone rows of the current search keyed by contact_id; filled on token 1 and read on token 2.
     */
    private Map<String, ContactData.ListBean> contactsById;
    /**
     * The handler driving the current search; token 2 clears it.
     */
    private AsyncQueryHandler queryHandler;
    /**
     * Starts the first of two queries: phone rows whose display name or number contains the
     * keywords. Example: "li" gives the selection "1=1 AND (display_name like? OR data1 like?)"
     * with both arguments "%li%". No keywords leaves "1=1" and an empty argument array.
     */
    private void selectContacts(String keywords) {
        contentUri=ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection=new String[]{"_id","display_name","data1","contact_id","sort_key_alt"};

        // A new handler is made for each search and bound to the shared cursorCallback; the query
        // result arrives through onQueryComplete.
        queryHandler = new ContactQueryHandler(resolver,cursorCallback);
        StringBuffer wql=new StringBuffer("1=1");
        List<String> wp=new ArrayList<>();
        if (!TextUtils.isEmpty(keywords)) {
            wql.append(" AND (");
            wql.append("display_name like?");
            wql.append(" OR ");
            wql.append("data1 like?");
            wql.append(")");
            wp.add("%"+keywords+"%");
            wp.add("%"+keywords+"%");
        }
        // Token 1 tells cursorCallback this is the phone query; no sort order is given, so rows
        // come in provider order.
        queryHandler.startQuery(1, null, contentUri, projection, wql.toString(), wp.toArray(new String[wp.size()]), null);

    }
    private CursorCallback cursorCallback;
    {
        // Handles both stages of a search by token. Token 1 collects phone rows and starts the
        // email query as token 2. Token 2 attaches emails and sends the final JSON.
        cursorCallback=new CursorCallback() {
            @Override
            public void onResult(int token, Cursor cursor) {
                switch (token){
                    case 1:
                        // With no phone matches the search ends here with a null response and no
                        // email query.
                        if (cursor==null||cursor.getCount()==0){
                            responseCallback.onResponse(null);
                            return;
                        }
                        contactsById = new HashMap<>(16);
                        List<String> ids=new ArrayList<>();
                        // One bean per phone row, keyed by contact_id, so a contact with several
                        // numbers keeps only the last row read.
                        while(cursor.moveToNext()){
                            ContactData.ListBean cb=new ContactData.ListBean();
                            //联系人id
                            String contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
                            String contractid = cursor.getString(cursor.getColumnIndex("_id"));
                            String name = cursor.getString(cursor.getColumnIndex("display_name"));
                            String phoneNum = cursor.getString(cursor.getColumnIndex("data1"));
                            cb.setId(contractid);
                            cb.setContact_id(contact_id);
                            cb.setDisplay_name(name);
                            cb.setPhone(phoneNum);
                            // The letter is the upper-cased first character of sort_key_alt, for
                            // example "wang fang" gives "W"; rows with an empty key get no letter.
                            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("sort_key_alt")))) {
                                String substring = cursor.getString(cursor.getColumnIndex("sort_key_alt")).substring(0, 1).toUpperCase();//字母
                                cb.setLetter(substring);
                            }
                            // The photo is read synchronously for every row through the contact
                            // URI.
                            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact_id));
                            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                            Bitmap bmp=BitmapFactory.decodeStream(inputStream);
                            cb.setPhoto(bmp);//图像

                            contactsById.put(contact_id, cb);
                            ids.add(contact_id);
                        }
                        // Second stage: email rows restricted to the contact ids collected above,
                        // for example ids 7 and 9 give " 1=1  AND contact_id in ('7','9')".
                        contentUri=ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                        String[] projection=new String[]{"data1","contact_id"};
                        StringBuffer wql=new StringBuffer(" 1=1 ");
                        // ids is non-empty here because the cursor had at least one row.
                        if(ids.size()>0){
                            wql.append(" AND contact_id in ('"+ TextUtils.join("','",ids)+"')");
                        }
                        queryHandler.startQuery(2, null, contentUri, projection, wql.toString(), null, null);
                        break;
                    case 2:
                        // Clearing the handler marks the search finished.
                        queryHandler=null;
                        if (cursor!=null&&cursor.getCount()>0){
                            while(cursor.moveToNext()){
                                String contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
                                // The in clause limits email rows to contacts collected in stage
                                // one; a contact with several emails keeps the last one read.
                                ContactData.ListBean cb = contactsById.get(contact_id);
                                cb.setEmail(cursor.getString(cursor.getColumnIndex("data1")));
                            }
                        }

                        ContactData cs=new ContactData();
                        List<ContactData.ListBean> list=new ArrayList<>();
                        // List order follows HashMap iteration, not the sort key.
                        if (contactsById!=null&&contactsById.size()>0) {
                            for (ContactData.ListBean cb :
                                    contactsById.values()) {
                                list.add(cb);
                            }
                        }
                        cs.setList(list);
                        Gson gson = new Gson();
                        String json5 = gson.toJson(cs, ContactData.class);
                        // The Gson output is parsed back into a JsonObject because the callback
                        // takes that type.
                        JsonObject jsonObject2 = new JsonParser().parse(json5).getAsJsonObject();
                        responseCallback.onResponse(jsonObject2);
                        break;
                }

            }

        };
    }

    /**
     * Deletes one raw contact and then every Data row with its raw_contact_id, in a single batch.
     * The id must parse as a long, otherwise NumberFormatException escapes.
     */
    private void deleteContact(String id) {
        contentUri=ContactsContract.RawContacts.CONTENT_URI;
        long raw_contact = Long.parseLong(id);
        Uri deleteUri = ContentUris.withAppendedId(contentUri, raw_contact);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // withYieldAllowed lets the provider yield its transaction after this operation.
        ContentProviderOperation cv = ContentProviderOperation.newDelete(deleteUri)
                .withYieldAllowed(true)
                .build();
        ops.add(cv);
        // The selection is built by concatenating the parsed number, so it takes no arguments; for
        // example id "42" gives "raw_contact_id = 42".
        ContentProviderOperation cd = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection("raw_contact_id"+" = "+raw_contact,null)
                .build();
        ops.add(cd);
        // Success reports a null body even if no row matched.
        try {
            this.resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            responseCallback.onResponse(null);
        } catch (RemoteException e) {
            this.responseCallback.onFailure(0,"删除联系人失败 RemoteException",null);

        } catch (OperationApplicationException e2) {
            this.responseCallback.onFailure(0,"删除联系人失败 OperationApplicationException",null);
        }
    }



    //添加联系人
    private void addContact(String name,String phone,String email){

        // Adds one raw contact and its name, phone and email rows in one batch, with URIs given as
        // strings under the contacts authority.
        contentUri = Uri.parse("content://com.android.contacts/raw_contacts");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation op1 = null;

        ContentValues values = new ContentValues();

        values.put("aggregation_mode",new Integer(3));

        // The first operation creates the raw contact with a null account name; its result at
        // index 0 is what the data rows refer back to.
        op1 = ContentProviderOperation.newInsert(contentUri)
                .withValue("account_name", null)
                .withValues(values)
                .build();

        operations.add(op1);

        contentUri = Uri.parse("content://com.android.contacts/data");

        // withValueBackReference fills raw_contact_id from the id produced by operation 0, so the
        // raw contact insert must stay first in the list; the name goes into data2.
        op1 = ContentProviderOperation.newInsert(contentUri)
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", nameMimeType)
                .withValue("data2", name)
                .build();

        // The phone row always gets type "2" in data2.
        ContentProviderOperation op2 = ContentProviderOperation.newInsert(contentUri)
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", phoneMimeType)
                .withValue("data1", phone)
                .withValue("data2", "2")
                .build();

        // The email row, also with type "2" in data2, is linked to the same raw contact.
        ContentProviderOperation op3=ContentProviderOperation.newInsert(contentUri)
                .withValueBackReference("raw_contact_id",0)
                .withValue("mimetype", emailMimeType)
                .withValue("data1", email)
                .withValue("data2", "2")
                .build();
        // The order matters: the raw contact insert sits at index 0, ahead of the three data
        // inserts that reference it.
        operations.add(op1);
        operations.add(op2);
        operations.add(op3);
        try {
            // A failure in any operation raises OperationApplicationException, which is mapped to
            // a failure message.
            this.resolver.applyBatch("com.android.contacts", operations);
            this.responseCallback.onResponse(null);
        } catch (OperationApplicationException e) {
            this.responseCallback.onFailure(0,"添加联系人失败 OperationApplicationException",null);
        } catch (RemoteException e) {
            this.responseCallback.onFailure(0,"添加联系人失败 RemoteException",null);
        }

    }
}
