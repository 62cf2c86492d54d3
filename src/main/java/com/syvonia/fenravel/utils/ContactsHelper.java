/*
 * Reads contacts and call-log entries from the Android content providers into ContactsEntity
 * lists, finds a contact name for a phone number, resolves a number's location from a local SQLite
 * table, and formats numbers for display. getPhoneContacts drives the sorting helpers. It groups
 * rows by their sort-key initial; sortByPinyinInitial then orders the letter groups, and
 * sortByFirstChar orders everything else, which is appended last under "#". getMobileLocation
 * chains queryMobileRecord and formatMobileInfo against the database file at
 * AppConfig.SQLITE_PATH. Every method is static, and the only shared state is the fixed color
 * palette and the split-position constants.
 */
package com.syvonia.fenravel.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.call.bean.MobileInfo;
import com.syvonia.fenravel.entity.contact.ContactsEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class ContactsHelper {

    /**
     * Character positions before which formatDisplayNumber inserts a space; each constant holds
     * the number in its name.
     */
    private final static int CONST_3=3,CONST_4=4,CONST_6=6,CONST_7=7,CONST_8=8,CONST_10=10,CONST_11=11,CONST_12=12,CONST_14=14;
    /**
     * Palette of ten colors handed out by randomColor; because each call picks again, the same
     * contact can get a different color on the next load.
     */
    private static final String[] COLOR_HEX_VALUES = {"#DC7A7A", "#DC8C7C", "#DDCD7B", "#D2B376", "#88D679", "#74D2AF", "#7BBCDC", "#7BABDB", "#9276D3", "#DF7C9C"};

    /**
     * Builds a frequency list of call-log numbers that have a cached name. Rows that share a
     * number after "+86" removal merge into one entity whose count is the number of rows, and the
     * list is sorted by count, highest first. Returns null when neither call-log permission is
     * granted. Example: rows "+8613800000000", "13800000000" and "13800000000" collapse into one
     * entity with count 3.
     */
    @RequiresPermission(anyOf = {Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG})
    public static List<ContactsEntity> getCallLogContacts(Context context) {

        Cursor callLogCursor = null;

        List<ContactsEntity> contactsList = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {


            String[] CALLLOG_DATA_PROJECTION = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME};
            Map<String, ContactsEntity> entityMap = new HashMap<>();
            // Only rows with both a cached name and a number are fetched. DEFAULT_SORT_ORDER
            // decides which row of a repeated number supplies the name and color, because later
            // rows only add to the count.
            callLogCursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    CALLLOG_DATA_PROJECTION,
                    CallLog.Calls.CACHED_NAME + " is not null and " + CallLog.Calls.NUMBER + " is not null",
                    null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            try {
                if (callLogCursor != null) {
                    String strNumber;
                    // Compiled once per call and used to keep only the digits of the stored phone
                    // number.
                    final Pattern PATTERN = Pattern.compile("[^0-9]");
                    while (callLogCursor.moveToNext()) {
                        strNumber = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));
                        // The map key is the number after "+86" removal but before non-digits are
                        // stripped. So "138-0000-0000" and "13800000000" are counted as separate
                        // entries even though both store "13800000000".
                        strNumber = strNumber.replace("+86", "");
                        ContactsEntity entity = entityMap.get(strNumber);
                        if (entity != null) {
                            entity.setCount(entity.getCount() + 1);
                            continue;
                        }
                        if (strNumber == null) {
                            continue;
                        }
                        int color = randomColor();
                        entity = new ContactsEntity();
                        entity.setPhone_num(strNumber); // 获取联系人电话号码
                        entity.setName(callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
                        // A blank cached name is skipped before the entity enters the map, so a
                        // later row with the same number is checked again rather than counted.
                        if (entity.getName().trim().length() == 0) {
                            continue;
                        }
                        entity.setPhone_num(PATTERN.matcher(entity.getPhone_num()).replaceAll("").trim());
                        entity.setCount(1);
                        entity.setColor(color);
                        entityMap.put(strNumber, entity);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop and is reported to CrashReport; the entries gathered
                // so far are still sorted and returned.
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            } finally {
                if (callLogCursor != null) {
                    callLogCursor.close();
                }
            }

            Collection<ContactsEntity> collection = entityMap.values();
            contactsList = new ArrayList<>(collection.size());
            contactsList.addAll(collection);
            // Descending by count. Collections.sort is stable, so equal counts keep the HashMap's
            // iteration order, which is unspecified.
            Collections.sort(contactsList, (o1, o2) -> o2.getCount() - o1.getCount());
        }

        return contactsList;
    }

    //读取手机联系人
    public static List<ContactsEntity> getPhoneContacts(Context context) {
        // Result order is the letter groups in the cursor's sort-key order, each arranged by
        // sortByPinyinInitial, followed by every entry whose sort-key initial is not an ASCII
        // letter, relabelled "#" and ordered by sortByFirstChar. Rows with a blank display name
        // are dropped. There is no catch, so an exception from the query or the loop reaches the
        // caller; the finally block only closes the cursor.
        List<ContactsEntity> contactsList = new ArrayList<>();
        ContactsEntity entity;
        String sortOrder;
        String sortKey;
        // API 21 and up read the "phonebook_label" column, older releases read SORT_KEY_PRIMARY.
        // The chosen column is both projected and used as the ORDER BY, and its first character
        // becomes each row's group key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sortKey = "phonebook_label";
        } else {            // 联系人名称首字母
            sortKey = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        }
        // 版本21及以上为phonebook_label  以下为SORT_KEY_PRIMARY
        sortOrder = sortKey;

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, sortKey, ContactsContract.CommonDataKinds.Phone.NAME_RAW_CONTACT_ID},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " is not null and " + ContactsContract.CommonDataKinds.Phone.NUMBER + " is not null",
                null,
                sortOrder);
        // LinkedHashMap keeps the groups in the order their first row arrived, which follows the
        // query's sort-key order.
        Map<String, List<ContactsEntity>> contactsItem = new LinkedHashMap<>();
        try {
            // Caches one color per raw contact id, so all numbers of the same contact share one
            // color within this call.
            Map<Integer, Integer> randomColors = new HashMap<>();
            if (cursor != null) {
                String strNumber;
                final Pattern PATTERN = Pattern.compile("[^0-9]");
                int rawContactId;
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    number = number.replace("+86", "");
                    String sortName = cursor.getString(cursor.getColumnIndex(sortKey));
                    // Every "+86" is removed first, then PATTERN strips all remaining non-digits,
                    // e.g. "+86 138-1234-5678" becomes "13812345678".
                    strNumber = PATTERN.matcher(number).replaceAll("").trim();
                    rawContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NAME_RAW_CONTACT_ID));
                    entity = new ContactsEntity();
                    entity.setName(name);
                    entity.setPhone_num(strNumber); // 获取联系人电话号码
                    // Keeps only the first character of the sort key. An empty key stays empty and
                    // is later treated as a non-letter group.
                    if (sortName.length() > 1) {// 获取联系人姓名首字母   便于索引
                        sortName = sortName.substring(0, 1);
                    }
                    entity.setFirstLetter(sortName);
                    entity.setName_raw_contact_id(rawContactId);
                    Integer randomColor = randomColors.get(rawContactId);
                    if (randomColor == null) {
                        randomColor = randomColor();
                        randomColors.put(rawContactId, randomColor);
                    }
                    entity.setColor(randomColor);

                    if (entity.getName() == null || entity.getName().trim().length() == 0) {
                        continue;
                    }
                    String key = entity.getFirstLetter();
                    List<ContactsEntity> mContactsArr = contactsItem.get(key);
                    if (mContactsArr == null) {
                        mContactsArr = new LinkedList<>();
                        contactsItem.put(key, mContactsArr);
                    }
                    // Duplicates are detected through ContactsEntity.equals, with a linear scan of
                    // the group list for each row.
                    if (!mContactsArr.contains(entity)) {
                        mContactsArr.add(entity);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        Iterator<Map.Entry<String, List<ContactsEntity>>> it = contactsItem.entrySet().iterator();

        // Orders by the second character of the StringUtils.toPinyin result. A result of length 0
        // or 1 returns 1 when it is on the left and -1 when it is on the right. "#" sorts after
        // any other character, and other characters compare case-insensitively. Example: "#"
        // against "b" gives 1, and "a" against "B" gives a negative value.
        Comparator<ContactsEntity> mChineseComparator = (obj1, obj2) -> {
            int result = 1;    // 汉字转换成拼音
            String str1 = StringUtils.toPinyin(obj1.getName());
            String str2 = StringUtils.toPinyin(obj2.getName());
            if (str1.length() <= 1) {
                return result;
            } else if (str2.length() <= 1) {
                return -1;
            }
            str1 = str1.substring(1, 2);
            str2 = str2.substring(1, 2);
            if (str1.equals(str2)) {
                result = 0;
            } else {
                if (str1.equals("#") && !str2.equals("#")) {
                    result = 1;
                } else if (!str1.equals("#") && str2.equals("#")) {
                    result = -1;
                } else {

                    return str1.compareToIgnoreCase(str2);
                }

            }
            return result;
        };
        List<ContactsEntity> numberArrList = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<String, List<ContactsEntity>> entity1 = it.next();
            List<ContactsEntity> list = entity1.getValue();
            // A key that does not start with A-Z or a-z sends the whole group to the tail list,
            // with each first letter rewritten to "#".
            if (!startsWithLetter(entity1.getKey())) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    list.get(i).setFirstLetter("#");
                    numberArrList.add(list.get(i));
                }
                continue;
            }
            if (list == null || list.isEmpty()) {
                continue;
            }
            // This pre-sort uses the same second character that sortByPinyinInitial buckets on, so
            // it decides the order in which those buckets come out.
            Collections.sort(list, mChineseComparator);
            List<ContactsEntity> listSort = sortByPinyinInitial(list);
            contactsList.addAll(listSort);
        }
        // Non-letter entries are sorted once across all their groups and are always placed after
        // the letter groups.
        sortByFirstChar(numberArrList);
        contactsList.addAll(numberArrList);
        return contactsList;
    }

    /**
     * Tests only the first character against ASCII A-Z and a-z, so accented letters and other
     * scripts return false. An empty string returns false; str must not be null.
     */
    public static boolean startsWithLetter(String str) {
        boolean ret = false;
        if (str.length() == 0) {
            return false;
        }
        int c = str.charAt(0);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            ret = true;
        }
        return ret;
    }

    /**
     * Splits data into buckets keyed by the upper-cased second character of
     * StringUtils.toPinyin(name), or "" when that result is shorter than 2, and keeps the buckets
     * in first-seen order. Each bucket is sorted with pinyinComparator, and the buckets are then
     * concatenated into a new list. Entries with an empty name are left out, and data itself is
     * not reordered.
     */
    public static List<ContactsEntity> sortByPinyinInitial(List<ContactsEntity> data) {
        List<ContactsEntity> newData = new LinkedList<>();
        Map<String, LinkedList<ContactsEntity>> resultMap = new LinkedHashMap<>();
        for (ContactsEntity item : data) {
            if (TextUtils.isEmpty(item.getName())) {
                continue;
            }
            String tmp = StringUtils.toPinyin(item.getName());
            String key = "";
            if (tmp.length() >= 2) {
                key = tmp.substring(1, 2).toUpperCase();
            }
            LinkedList<ContactsEntity> list = resultMap.get(key);
            if (list == null) {
                list = new LinkedList<>();
                resultMap.put(key, list);
            }
            list.add(item);
        }
        // Compares the second character of StringUtils.toPinyinInitials. Identical strings give 0,
        // and when both strings have length 2 or more that character is compared ignoring case.
        // Otherwise the left side goes first when it is at least as long as the right.
        Comparator<ContactsEntity> pinyinComparator = (lhs, rhs) -> {
            int result = 1;
            String lInit = StringUtils.toPinyinInitials(lhs.getName());
            String rInit = StringUtils.toPinyinInitials(rhs.getName());
            if (lInit.equals(rInit)) {
                return 0;
            }
            if (lInit.length() >= 2 && rInit.length() >= 2) {
                return lInit.substring(1, 2).compareToIgnoreCase(rInit.substring(1, 2));
            }
            if (lInit.length() >= rInit.length()) {
                return -1;
            }
            return result;
        };
        for (Map.Entry<String, LinkedList<ContactsEntity>> entry : resultMap.entrySet()) {
            List<ContactsEntity> list = entry.getValue();
            Collections.sort(list, pinyinComparator);
            newData.addAll(list);
        }
        return newData;
    }

    /**
     * Sorts data in place by the first character of StringUtils.toFirstLetterPinyin(name), using
     * raw char values, so upper case sorts before lower case. An empty result returns 1 on the
     * left and -1 on the right, which pushes such entries toward the end.
     */
    public static void sortByFirstChar(List<ContactsEntity> data) {
        Collections.sort(data, (lhs, rhs) -> {

            int sort = 1;
            String lp = StringUtils.toFirstLetterPinyin(lhs.getName());
            String rp = StringUtils.toFirstLetterPinyin(rhs.getName());
            if (TextUtils.isEmpty(lp)) {
                return sort;
            }
            if (TextUtils.isEmpty(rp)) {
                return -1;
            }
            char l = lp.charAt(0);
            char r = rp.charAt(0);
            if (l > r) {
                sort = 1;
            } else if (l < r) {
                sort = -1;
            } else {
                sort = 0;
            }
            return sort;
        });
    }

    /**
     * Returns the display name of a contact whose number matches smsPhoneNumber, or "" when
     * nothing matches, the input is empty, or a query throws. The LIKE query below always runs,
     * and if it finds a row its name replaces any name found by the exact match.
     */
    public static String lookupContactName(Context context, String smsPhoneNumber) {
        if (TextUtils.isEmpty(smsPhoneNumber)) {
            return "";
        }
        String contactName = "";
        Cursor cursor = null;
        try {
            char[] phoneNumber = smsPhoneNumber.toCharArray();

            String phoneNumber2;
            // For numbers longer than 11 characters an exact match is tried first; without one, the
            // last 11 characters are matched below.
            if (smsPhoneNumber.length() > 11) {
                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone
                        .NUMBER + " = ?", new String[]{smsPhoneNumber}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (contactName.equals("")) {
                    phoneNumber2 = smsPhoneNumber.substring(smsPhoneNumber.length() - 11);
                } else {
                    phoneNumber2 = smsPhoneNumber;
                }
            } else {
                phoneNumber2 = smsPhoneNumber;
            }


            // From 11 characters up, a "%" is put before each character, so "13812345678" becomes
            // "%1%3%8%1%2%3%4%5%6%7%8". That pattern matches stored numbers holding those digits
            // in order with any separators, such as "138 1234 5678", and the stored number must
            // still end with the last digit. Shorter input reaches LIKE unchanged, with no
            // wildcard.
            if (phoneNumber2.length() >= 11) {
                phoneNumber = phoneNumber2.toCharArray();
                smsPhoneNumber = "";
                for (int j = 0; j < phoneNumber.length; j++) {
                    smsPhoneNumber += "%" + phoneNumber[j];
                }
            }
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone
                    .NUMBER + " like ?", new String[]{smsPhoneNumber}, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactName;
    }



    /**
     * 根据手机号码查询手机归属地信息
     */
    public static String getMobileLocation(final String strPhoneNum) {
        // Input shorter than 7 characters yields "". Otherwise only the first 7 characters are
        // looked up, so "13812345678" queries the key "1381234". A missing database, table or row,
        // or a formatting failure, also gives "".
        if (TextUtils.isEmpty(strPhoneNum)) {
            return "";
        }
        if (strPhoneNum.length() < 7) {
            return "";
        }
        MobileInfo mobile = queryMobileRecord(AppConfig.SQLITE_PATH, strPhoneNum.substring(0, 7));
        if (mobile == null) {
            return "";
        }
        String str = formatMobileInfo(mobile);
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;

    }

    /**
     * 将数据表名称打印出来，方便数据的逆向工程，查看原始数据数据
     */
    public static void logDatabaseTables() {
    	/*根据数据库文件名称生成对象*/
        File file = new File(AppConfig.SQLITE_PATH);
        // openOrCreateDatabase is only reached when the file exists, so a missing file is not
        // created. Each table is queried in full only to read its column names.
        if (file.exists()) {
        	/*打开或者创建数据库*/
            SQLiteDatabase openOrCreateDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (openOrCreateDatabase != null) {
                String sql = "select name from sqlite_master where type='table' order by name";
                Cursor rawQuery = openOrCreateDatabase.rawQuery(sql, null);
                if (rawQuery != null) {
                    while (rawQuery.moveToNext()) {
                        String string = rawQuery.getString(0);
                        Logger2.error("==TAG==", "表名 :: " + string);
                        Cursor query = openOrCreateDatabase.query(string, null, null, null, null, null, null);
                        if (query != null) {
                            String[] columnNames = query.getColumnNames();
                            for (String item : columnNames) {
                                Logger2.error("==TAG==", "# " + item);
                            }
                            query.close();
                        }
                    }
                    rawQuery.close();
                }
                openOrCreateDatabase.close();
            }
        }
    }

    /**
     * Returns the last Dm_Mobile row whose MobileNumber equals keyNumber, or null when the file,
     * the table or a matching row is missing, or when an exception occurs. Columns are read by
     * position 0 to 3 from select *, so the table's columns must come in the order ID,
     * MobileNumber, MobileArea, MobileType.
     */
    private static MobileInfo queryMobileRecord(String Loca, String keyNumber) {
        MobileInfo mDmMobile = null;
        SQLiteDatabase openOrCreateDatabase = null;
        Cursor rawQuery = null;
        Cursor query = null;
		/*打开表中某一个表*/
        try {
            File file = new File(Loca);
            /*判断数据库是否存在*/
            if (file.exists()) {
            	/*打开或者创建数据库*/
                openOrCreateDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                if (openOrCreateDatabase != null) {
                    // Checking that the table exists first means a database without Dm_Mobile
                    // yields null instead of raising a query exception.
                    String sql = "select count(*)  from sqlite_master where type='table' and name = 'Dm_Mobile'";
                    rawQuery = openOrCreateDatabase.rawQuery(sql, null);
                    if (rawQuery != null && rawQuery.moveToFirst() && rawQuery.getInt(0) > 0) {
                        sql = "select * from Dm_Mobile where MobileNumber=?";
                        query = openOrCreateDatabase.rawQuery(sql, new String[]{keyNumber});
                        if (query != null) {
                            while (query.moveToNext()) {
                                mDmMobile = new MobileInfo();
                                mDmMobile.setID(query.getInt(0));
                                mDmMobile.setMobileNumber(query.getString(1));
                                mDmMobile.setMobileArea(query.getString(2));
                                mDmMobile.setMobileType(query.getString(3));
                            }
                            query.close();
                        }
                    }
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    openOrCreateDatabase.close();
                    return mDmMobile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whatever the normal path left open after an exception; the isClosed and
            // isOpen checks stop a second close after the normal return path already closed them.
            if (query != null && !query.isClosed()) {
                query.close();
            }
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
            if (openOrCreateDatabase != null && openOrCreateDatabase.isOpen()) {
                openOrCreateDatabase.close();
            }
        }
        return null;
    }


    /**
     * Builds "area | carrier". The area is MobileArea unchanged when it has no space; otherwise it
     * is the text after the first space minus the last character, so "aa bbb)" gives "bbb". With
     * no carrier label found the text is "bbb | null". Any exception, such as a null field, leaves
     * the result null.
     */
    private static String formatMobileInfo(MobileInfo mDmMobile) {
        String local = null;
        String area;
        String carrier;
        if (mDmMobile != null) {
            try {
                if (mDmMobile.getMobileArea().indexOf(" ") == -1) {
                    area = mDmMobile.getMobileArea();
                } else {
                    area = mDmMobile.getMobileArea().substring(mDmMobile.getMobileArea().indexOf(" ") + 1, mDmMobile.getMobileArea().length() - 1);
                }

                // The three checks run in sequence, so when MobileType contains more than one
                // label the later check wins.
                if (mDmMobile.getMobileType().indexOf("联通") != -1) {
                    carrier = "联通";
                } else {
                    carrier = null;
                }
                if (mDmMobile.getMobileType().indexOf("移动") != -1) {
                    carrier = "移动";
                }
                if (mDmMobile.getMobileType().indexOf("电信") != -1) {
                    carrier = "电信";
                }
                local = area + " | " + carrier;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return local;
    }

    /**
     * 格式化显示的电话号码
     *
     * @return 格式化后的电话号码
     */
    public static String formatMobileNumber(String mobile) {
        // Eleven or more characters split as 3-4-rest, so "13812345678" becomes "138 1234 5678".
        // Seven to ten characters split into a prefix, 3 and 4, so "12345678" becomes "1 234
        // 5678". Exactly seven characters give an empty prefix and a leading space: " 123 4567".
        // Shorter strings are returned as is, and mobile must not be null.
        StringBuffer sBuffer = new StringBuffer();
        int strLength = mobile.length();
        if (strLength >= 11) { // 手机号码
            sBuffer.append(mobile.substring(0, 3)).append(" ").append(mobile.substring(3, 7)).append(" ").append(mobile
                    .substring(7, strLength));
        } else if (strLength >= 7) { // 市内号码
            sBuffer.append(mobile.substring(0, mobile.length() - 7)).append(" ").append(mobile.substring(strLength - 7, strLength -
                    4)).append(" ").append(
                    mobile.substring(strLength - 4, strLength));
        } else {
            sBuffer.append(mobile);
        }

        return sBuffer.toString();
    }

    /**
     * Creates a new Random on each call; parseColor turns the chosen hex string into an ARGB int.
     */
    private static int randomColor() {
        Random random = new Random();
        int i = random.nextInt(COLOR_HEX_VALUES.length);
        return Color.parseColor(COLOR_HEX_VALUES[i]);
    }

    /**
     * Inserts spaces into a phone number at fixed positions; empty or null input returns null, and
     * other input is trimmed first. The branches are tried in order, so the prefix list wins over
     * the length rules, and the 7- and 8-character rules win over the "0", "+86" and "1" rules.
     */
    public static String formatDisplayNumber(String originalNumber) {
        if (TextUtils.isEmpty(originalNumber)) {
            return null;
        }

        String number = originalNumber.trim();
        // Numbers with any of these prefixes are returned trimmed but otherwise unchanged; for
        // example "1234567" matches "12" and never reaches the 7-character rule.
        if (number.startsWith("10") || number.startsWith("11") || number.startsWith("12") || number.startsWith("400") ||
                number.startsWith("800") || number.startsWith("95")) {
            return number;
        }

        StringBuilder builder = new StringBuilder();

        // Seven characters get a space before index 3, so "2345678" becomes "234 5678". Eight
        // characters get one before index 4, so "23456789" becomes "2345 6789".
        if (number.length() == CONST_7) {
            for (int i = 0; i < number.length(); i++) {
                if (i == CONST_3) {
                    builder.append(" ");
                }
                builder.append(number.charAt(i));
            }
            return builder.toString();
        }

        if (number.length() == CONST_8) {
            for (int i = 0; i < number.length(); i++) {
                if (i == CONST_4) {
                    builder.append(" ");
                }
                builder.append(number.charAt(i));
            }
            return builder.toString();
        }

        if (number.startsWith("0")) {
            // For numbers starting "02" longer than ten characters, spaces go before indexes 3, 7
            // and 11, so "02112345678" becomes "021 1234 5678". Ten or fewer characters use 3, 6
            // and 10, so "0211234567" becomes "021 123 4567".
            if (number.startsWith("02")) {// 区号后有3-8位的固话号码
                if (number.length() > 10) {
                    for (int i = 0; i < number.length(); i++) {
                        if (i == CONST_3 || i == CONST_7 || i == CONST_11) {
                            builder.append(" ");
                        }
                        builder.append(number.charAt(i));
                    }
                } else {
                    for (int i = 0; i < number.length(); i++) {
                        if (i == CONST_3 || i == CONST_6 || i == CONST_10) {
                            builder.append(" ");
                        }
                        builder.append(number.charAt(i));
                    }
                }
            } else {// 区号后有4-8位的固话号码
                // Other numbers starting "0" that are longer than eleven characters use 4, 8 and
                // 12, so "031212345678" becomes "0312 1234 5678". Otherwise they use 4, 7 and 11,
                // so "03121234567" becomes "0312 123 4567".
                if (number.length() > 11) {
                    for (int i = 0; i < number.length(); i++) {
                        if (i == CONST_4 || i == CONST_8 || i == CONST_12) {
                            builder.append(" ");
                        }
                        builder.append(number.charAt(i));
                    }
                } else {
                    for (int i = 0; i < number.length(); i++) {
                        if (i == CONST_4 || i == CONST_7 || i == CONST_11) {
                            builder.append(" ");
                        }
                        builder.append(number.charAt(i));
                    }
                }
            }
            return builder.toString();
        }

        // Spaces go before indexes 3, 6, 10 and 14, so "+8613812345678" becomes "+86 138 1234
        // 5678".
        if (number.startsWith("+86")) {
            for (int i = 0; i < number.length(); i++) {
                if (i == CONST_3 || i == CONST_6 || i == CONST_10 || i == CONST_14) {
                    builder.append(" ");
                }
                builder.append(number.charAt(i));
            }
            return builder.toString();
        }

        // Numbers starting "10", "11" or "12" were already returned, so this branch handles the
        // other "1" numbers, splitting before 3, 7 and 11: "13812345678" becomes "138 1234 5678".
        // Anything else is returned trimmed.
        if (number.startsWith("1")) {
            for (int i = 0; i < number.length(); i++) {
                if (i == CONST_3 || i == CONST_7 || i == CONST_11) {
                    builder.append(" ");
                }
                builder.append(number.charAt(i));
            }
            return builder.toString();
        }

        return number;
    }
}
