/*
 * Phone-number helpers for showing callers. getCallLogContacts ranks call-log numbers by how often
 * they occur, tagging each with a color from randomColor. getContactNameByNumber finds a contact
 * name with an exact query and then a digit-wildcard LIKE query. getPhoneArea takes a number's
 * first seven characters, looks them up in the Dm_Mobile table of the SQLite file at
 * DatabasePath.DB_PATH via queryMobileInfo, and turns the row into text via formatMobileArea. The
 * formatters only insert spaces; nothing is cached, and each lookup reopens its cursor or
 * database.
 */
package com.syvonia.call.telephony;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.syvonia.call.brand.DatabasePath;
import com.syvonia.call.bean.ContactInfo;
import com.syvonia.call.bean.MobileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * Digit positions and lengths used when cutting and spacing numbers below.
     */
    private static final int three = 3;
    private static final int four = 4;
    private static final int six = 6;
    private static final int seven = 7;
    private static final int eight = 8;
    private static final int ten = 10;
    private static final int eleven = 11;
    private static final int twelve = 12;
    private static final int fourteen = 14;
    /**
     * 好看的颜色值
     */
    private static final String[] colors = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""};

    /**
     * 获取使用记录的联系人
     */
    @RequiresPermission(anyOf = {Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG})
    public static List<ContactInfo> getCallLogContacts(Context context) {
        List<ContactInfo> listContacts = null;
        // Runs only if read or write call-log access is granted; without either it returns null,
        // not an empty list.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            HashMap<String, ContactInfo> callLogContactMap = new HashMap<>();
            // Only rows with both a cached name and a number are read, newest first by the call
            // log's default order.
            Cursor callLogCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, CallLog.Calls.CACHED_NAME + " is not null and " + CallLog.Calls.NUMBER + " is not null", null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (callLogCursor != null) {
                try {
                    // Used later to strip every non-digit from a stored number.
                    Pattern p = Pattern.compile("[^0-9]");
                    while (callLogCursor.moveToNext()) {
                        String phoneNumber = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));
                        // Dropping "+86" makes "+8613812345678" and "13812345678" share one map
                        // key, so both calls count toward the same contact.
                        phoneNumber = phoneNumber.replace("+86", "");
                        // A number seen before only has its count raised; name and color come from
                        // its first stored row.
                        ContactInfo Item = callLogContactMap.get(phoneNumber);
                        if (Item != null) {
                            Item.setCount(Item.getCount() + 1);
                        } else {
                            if (phoneNumber != null) {
                                int mColorID = randomColor();
                                String phoneName = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                                // 电话号码信息
                                ContactInfo contactInfo = new ContactInfo();
                                contactInfo.setNumber(phoneNumber);
                                contactInfo.setName(phoneName);
                                // Rows with a blank name are not stored, so the same number is
                                // considered afresh on its next row. The stored number is digits
                                // only while the key keeps other characters: key "138-1234" stores
                                // "1381234".
                                if (contactInfo.getName().trim().length() != 0) {
                                    contactInfo.setNumber(p.matcher(contactInfo.getNumber()).replaceAll("").trim());
                                    contactInfo.setCount(1);
                                    contactInfo.setColor(mColorID);
                                    callLogContactMap.put(phoneNumber, contactInfo);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callLogCursor.close();
                }
            }
            Collection<ContactInfo> contactTemp = callLogContactMap.values();
            listContacts = new ArrayList<>(contactTemp.size());
            listContacts.addAll(contactTemp);
            // Sorted by call count, highest first; equal counts keep HashMap iteration order.
            Collections.sort(listContacts, (lhs, rhs) -> rhs.getCount() - lhs.getCount());
        }
        return listContacts;
    }

    // 获取联系人姓名，没有获取到则为空
    public static String getContactNameByNumber(Context context,
                                                String number) {
        // Returns "" rather than null for an empty number, no match or any exception.
        String name = "";
        if (TextUtils.isEmpty(number)) {
            return name;
        }
        try {
            char[] digits = number.toCharArray();
            String matchNumber;
            Cursor cursor;
            // A number longer than eleven characters is first tried as an exact data1 match; if
            // that finds no name, only its last eleven characters are matched, e.g.
            // "8613812345678" becomes "13812345678".
            if (number.length() > eleven) {
                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        "data1 = ?", new String[]{number}, null);
                if ((cursor != null) && (cursor.moveToFirst()))
                    name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                if (cursor != null)
                    cursor.close();
                // When the exact query already found a name, the full number is still matched by
                // the LIKE query below, whose first result, if any, replaces that name.
                if (name.equals(""))
                    matchNumber = number.substring(number.length()
                            - eleven);
                else
                    matchNumber = number;
            } else {
                matchNumber = number;
            }
            // For eleven or more characters a % goes before each one, e.g. "138" would become
            // "%1%3%8", so stored numbers with spaces, dashes or a prefix still match. Shorter
            // numbers are used as the LIKE pattern unchanged.
            if (matchNumber.length() >= eleven) {
                // 每位数字前插入通配符做模糊匹配
                digits = matchNumber.toCharArray();
                String pattern = "";
                for (int i = 0; i < digits.length; i += 1)
                    pattern = pattern + "%" + digits[i];
                number = pattern;
            }
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "data1 like ?", new String[]{number}, null);
            // Only the first matching row's display name is taken.
            if ((cursor != null) && (cursor.moveToFirst()))
                name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getPhoneArea(String phoneNum) {
        String phoneText = "";
        if (!TextUtils.isEmpty(phoneNum)) {
            // At least seven characters are needed; the first seven are the segment key. Too
            // short, no row, or a null or empty formatted text all give "".
            if (phoneNum.length() >= 7) {
                // 本地获取
                MobileInfo mobileInfo = queryMobileInfo(DatabasePath.DB_PATH, phoneNum.substring(0, 7));
                if (mobileInfo != null) {
                    phoneText = formatMobileArea(mobileInfo);
                    if (TextUtils.isEmpty(phoneText)) {
                        phoneText = "";
                    }
                }
            }
        }
        return phoneText;
    }


    /**
     * 转储数据库信息列表
     */
    public static void dumpDatabaseColumns() {
        // The existence check matters because openOrCreateDatabase would otherwise create an empty
        // file at that path.
        File file = new File(DatabasePath.DB_PATH);
        if (file.exists()) {
            //读取手机本地文件获取数据库
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (database != null) {
                Cursor c = database.rawQuery("select name from sqlite_master where type='table' order by name", null);
                if (c != null) {
                    while (c.moveToNext()) {
                        // A query with every argument null selects all columns of the table; it is
                        // only used to read the column names for the log.
                        Cursor tableColumn = database.query(c.getString(0), null, null, null, null, null, null);
                        if (tableColumn != null) {
                            String[] columnNames = tableColumn.getColumnNames();
                            int length = columnNames.length;
                            for (int i = 0; i < length; i++) {
                                Log.i("==TAG==", "# " + columnNames[i]);
                            }
                            tableColumn.close();//管理游标，关掉非必要对象
                        }
                    }
                    c.close();
                }
            }
        }
    }

    /**
     * Dm_Mobile 表分为四列，分表是ID、手机号码段、手机号码区域信息、运营商信息
     * 获取手机号码基本信息
     */
    private static MobileInfo queryMobileInfo(String DB_PATH, String phoneNumber) {
        MobileInfo result = null;
        try {
            File file = new File(DB_PATH);
            // Checked first so a missing file yields null instead of a newly created empty
            // database.
            if (file.exists()) {
                //读取手机本地文件获取数据库
                SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
                if (database != null) {
                    //如果有名称叫Dm_Mobile 的表就执行里面的查询条件
                    Cursor cHasTable = database.rawQuery("select count(*)  from sqlite_master where type='table' and name = 'Dm_Mobile'", null);
                    MobileInfo info = null;
                    if (cHasTable != null && cHasTable.getCount() > 0) {
                        Cursor c = database.rawQuery("select * from Dm_Mobile where MobileNumber=?", new String[]{phoneNumber});
                        if (c != null) {
                            // If several rows share the segment the last one wins; columns are
                            // read by position as id, segment, area and carrier.
                            while (c.moveToNext()) {
                                info = new MobileInfo();
                                //查询表Dm_Mobile得到的列信息有对应的序号，分别是标号、手机号码、手机号码区域、运营商
                                info.setID(c.getInt(0));
                                info.setMobileNumber(c.getString(1));
                                info.setMobileArea(c.getString(2));
                                info.setMobileType(c.getString(3));
                            }
                            c.close();
                        }
                        cHasTable.close();//管理游标，关掉非必要对象
                    }
                    database.close();//结束对数据库的使用
                    result = info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化手机区域返回信息
     */
    private static String formatMobileArea(MobileInfo mobileInfo) {
        try {
            if (mobileInfo != null) {
                String localType = null;
                String cardType = null;
                //筛选beanMobileInfo相关区域信息，例如广东 广州
                String localName = mobileInfo.getMobileArea().indexOf(" ") == -1 ?
                        mobileInfo.getMobileArea() :
                        mobileInfo.getMobileArea().substring(mobileInfo.getMobileArea().indexOf(" ") + 1, mobileInfo.getMobileArea().length() - 1);
                /**
                 * 筛选beanMobileInfo相关卡类型信息
                 * 通过判断包含于对应类型
                 */
                if (mobileInfo.getMobileType().indexOf("") != -1) {
                    cardType = "";
                }
                if (mobileInfo.getMobileType().indexOf("") != -1) {
                    localType = "";
                }
                if (mobileInfo.getMobileType().indexOf("") != -1) {
                    localType = "";
                }
                // The result joins area and type with " | "; localType takes precedence over
                // cardType.
                return localName + " | " + (localType == null ? cardType : localType);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化手机号码
     */
    public static String formatPhoneNumber(String phone) {
        // phone must not be null. Eleven or more characters split 3-4-rest: "13812345678" gives
        // "138 1234 5678".
        StringBuffer sb = new StringBuffer();
        int len = phone.length();
        if (len >= eleven) {
            sb.append(phone.substring(0, three)).append(" ").append(phone.substring(three, seven)).append(" ").append(phone.substring(seven, len));
        } else if (len >= seven) {
            // Seven to ten characters: whatever precedes the last seven, then 3 and 4 of them,
            // e.g. "0201234567" gives "020 123 4567". Exactly seven leaves the leading part empty,
            // so the result starts with a space.
            sb.append(phone.substring(0, phone.length() - seven)).append(" ").append(phone.substring(len - seven, len - four)).append(" ").append(phone.substring(len - four, len));
        } else {
            sb.append(phone);
        }
        return sb.toString();
    }

    /**
     * 随机设置一个好看的颜色
     */
    private static int randomColor() {
        Random rand = new Random();
        // The index is uniform over the whole palette, bounded by its length.
        int num = rand.nextInt(colors.length);
        return Color.parseColor(colors[num]);
    }

    /**
     * 格式化手机号码
     */
    public static String formatPhoneDisplay(String mobile) {
        String phone = null;
        // null or empty input gives null; any other input is at least trimmed.
        if (TextUtils.isEmpty(mobile)) {
            return phone;
        }
        phone = mobile.trim();
        // Numbers starting with these service prefixes are returned trimmed, with no spaces.
        if (phone.startsWith("10") || phone.startsWith("11") || phone.startsWith("12")
                || phone.startsWith("400") || phone.startsWith("800") || phone.startsWith("95")) {
            // 10 11 12 开头，就不需要分隔符
            // 400 800 95
        } else {
            StringBuilder phoneSB = new StringBuilder();
            // Lengths seven and eight are checked before any prefix, so they always split 3+4 or
            // 4+4, e.g. "1234567" gives "123 4567" and "12345678" gives "1234 5678".
            if (phone.length() == seven) {
                // 7位电话号
                for (int i = 0; i < phone.length(); i++) {
                    if (i == three) {
                        phoneSB.append(" ");
                    }
                    phoneSB.append(phone.charAt(i));
                }
                phone = phoneSB.toString();
            } else if (phone.length() == eight) {
                for (int i = 0; i < phone.length(); i++) {
                    if (i == four) {
                        phoneSB.append(" ");
                    }
                    phoneSB.append(phone.charAt(i));
                }
                phone = phoneSB.toString();
            } else if (phone.startsWith("0")) {
                // "02" numbers have a three-digit area code: over ten characters split at 3, 7 and
                // 11, e.g. "02012345678" gives "020 1234 5678"; otherwise at 3, 6 and 10, e.g.
                // "0201234567" gives "020 123 4567".
                if (phone.startsWith("02")) {
                    // 02开头
                    if (phone.length() > ten) {
                        for (int i = 0; i < phone.length(); i++) {
                            if (i == three || i == seven || i == eleven) {
                                phoneSB.append(" ");
                            }
                            phoneSB.append(phone.charAt(i));
                        }
                    } else {
                        for (int i = 0; i < phone.length(); i++) {
                            if (i == three || i == six || i == ten) {
                                phoneSB.append(" ");
                            }
                            phoneSB.append(phone.charAt(i));
                        }
                    }
                } else {
                    // Other "0" numbers have a four-digit area code: over eleven characters split
                    // at 4, 8 and 12, e.g. "075512345678" gives "0755 1234 5678"; otherwise at 4,
                    // 7 and 11, e.g. "07551234567" gives "0755 123 4567".
                    if (phone.length() > eleven) {
                        for (int i = 0; i < phone.length(); i++) {
                            if (i == four || i == eight || i == twelve) {
                                phoneSB.append(" ");
                            }
                            phoneSB.append(phone.charAt(i));
                        }
                    } else {
                        for (int i = 0; i < phone.length(); i++) {
                            if (i == four || i == seven || i == eleven) {
                                phoneSB.append(" ");
                            }
                            phoneSB.append(phone.charAt(i));
                        }
                    }
                }
                phone = phoneSB.toString();
            } else if (phone.startsWith("+86")) {
                // 去掉86才有可能是11位
                for (int i = 0; i < phone.length(); i++) {
                    // The prefix and then 3-4-4 digits: "+8613812345678" gives "+86 138 1234
                    // 5678"; a space at 14 only appears for longer input.
                    if (i == three || i == six || i == ten || i == fourteen) {
                        phoneSB.append(" ");
                    }
                    phoneSB.append(phone.charAt(i));
                }
                phone = phoneSB.toString();
            } else if (phone.startsWith("1")) {
                for (int i = 0; i < phone.length(); i++) {
                    // Mobile numbers split 3-4-4, e.g. "13812345678" gives "138 1234 5678".
                    // Numbers matching no branch come back trimmed but otherwise unchanged.
                    if (i == three || i == seven || i == eleven) {
                        phoneSB.append(" ");
                    }
                    phoneSB.append(phone.charAt(i));
                }
                phone = phoneSB.toString();
            }
        }
        return phone;
    }
}
