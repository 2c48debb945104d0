/*
 * Rebuilds a chain of departments from a JSON object whose "dept_chain" array holds departments
 * with ids and parent ids. Gson turns each array element into a KKUserDept.Dept. The two-argument
 * parseDeptChain then walks parent links up from a given department and removes each visited one
 * from its working list. It reverses the walk so the result runs from the root down.
 * getDeptChainString joins the names in that chain with a connector and can skip one department.
 */
package com.zallavo.sdk.wrapper.org.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 部门链工具类
 */
public class DeptChainUtil {

    /**
     * Shared by all static methods here instead of being created per call.
     */
    public static Gson gson = new Gson();
    public static JsonParser jsonParser = new JsonParser();

    /**
     * Stops at the first element Gson cannot map and returns the departments parsed before it, so
     * one bad element shortens the result rather than failing it.
     */
    public static List<KKUserDept.Dept> parseJson(JsonArray jsonArray) {
        Iterator<JsonElement> it = jsonArray.iterator();
        List<KKUserDept.Dept> list = new ArrayList<>();
        try {
            while (it.hasNext()) {
                JsonElement e = it.next();
                String s = e.toString();
                KKUserDept.Dept dept = gson.fromJson(s, KKUserDept.Dept.class);
                list.add(dept);
            }
        } catch (JsonSyntaxException e) {
            //ignore
        }
        return list;
    }

    /**
     * 查找并从列表中移除指定ID的部门
     */
    public static KKUserDept.Dept findDeptByID(List<KKUserDept.Dept> data, int id) {
        // Removes only the first match from the caller's list. The removal is what lets the chain
        // walk below end even if parent links form a cycle.
        for (Iterator<KKUserDept.Dept> itr = data.iterator(); itr.hasNext(); ) {
            KKUserDept.Dept c = itr.next();
            if (c.getDeptId() == id) {
                itr.remove();
                return c;
            }
        }
        return null;
    }

    /**
     * 部门链字符串
     *
     * @param topDeptId 基层部门ID
     * @param connector 链接字符
     */
    public static String getDeptChainString(String deptChain, int topDeptId, String connector) {
        // Passes -1 as excludeDeptId, so only a department whose id is -1 would be skipped.
        return getDeptChainString(deptChain, topDeptId, -1, connector);
    }

    /**
     * 部门链字符串
     *
     * @param topDeptId     基层部门ID
     * @param excludeDeptId 过滤部门ID
     * @param connector     链接字符
     */
    public static String getDeptChainString(String deptChain, int topDeptId, int excludeDeptId, String connector) {
        List<KKUserDept.Dept> depts = parseDeptChain(deptChain, topDeptId);
        if (depts == null) {
            return "";
        }
        if (connector == null) {
            connector = "";
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < depts.size(); index++) {
            KKUserDept.Dept dept = depts.get(index);
            // Skips the department whose id equals excludeDeptId, but skips nothing when
            // excludeDeptId equals topDeptId.
            if (dept.getDeptId() != excludeDeptId || topDeptId == excludeDeptId) {
                sb.append(dept.getDeptName());
                sb.append(connector);
            }
        }
        // Trims the trailing connector: names A and B with "/" build "A/B/" and end as "A/B".
        if (sb.length() > 0) {
            sb.delete(sb.length() - connector.length(), sb.length());
        }
        return sb.toString();
    }

    /**
     * Returns the departments in array order without following parent links; a JSON syntax error
     * yields an empty list.
     */
    public static List<KKUserDept.Dept> parseDeptChain(String deptChain) {
        List<KKUserDept.Dept> r = new LinkedList<>();
        try {
            JsonObject jsonObject = jsonParser.parse(deptChain).getAsJsonObject();
            r = parseJson(jsonObject.get("dept_chain").getAsJsonArray());
        } catch (JsonSyntaxException e) {
            //ignore
        }
        return r;
    }

    /**
     * @param jsonStr  deptChain字符串
     * @param baseUnit 基层部门
     */
    public static LinkedList<KKUserDept.Dept> parseDeptChain(String jsonStr, long baseUnit) {
        if (TextUtils.isEmpty(jsonStr)) {
            return new LinkedList<>();
        }
        List<KKUserDept.Dept> data;
        // Unlike the one-argument overload, a parse error, a root that is not an object or a
        // missing "dept_chain" key throws out of this method.
        JsonObject jsonObject = jsonParser.parse(jsonStr).getAsJsonObject();
        data = parseJson(jsonObject.get("dept_chain").getAsJsonArray());
        LinkedList<KKUserDept.Dept> depts = new LinkedList<>();
        while (true) {
            long id = baseUnit;
            KKUserDept.Dept c = findDeptByID(data, (int) id);
            if (c != null) {
                depts.add(c);
                // A department that is its own parent is the root and ends the walk; a parent id
                // not found in the list also ends it.
                if (c.getPid() == c.getDeptId()) {
                    break;
                }
                baseUnit = c.getPid();
            } else {
                break;
            }
        }
        // Example: entries {id 1, pid 1}, {id 5, pid 1} and {id 9, pid 5} with baseUnit 9 collect
        // 9, 5, 1, which reverse to 1, 5, 9.
        Collections.reverse(depts);
        return depts;
    }
}
