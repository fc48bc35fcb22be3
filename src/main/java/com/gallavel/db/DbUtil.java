/*
 * Converts query results between underscore and camel-case key names and into beans.
 * resultFieldConvert and mapFieldConvert rebuild maps so that a key such as user_name becomes
 * userName. converListToBean fills one instance of a given class per row map, and fieldNameConvert
 * renames a single name in either direction. The two list-based methods empty their source list
 * after copying from it.
 */
package com.gallavel.db;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DbUtil {

    /**
     * 结果数据库字段名转换
     * @param src 待转换 list
     * @return
     */
    public static List resultFieldConvert(List src) {
        // Each row map is copied into a fresh HashMap with renamed keys; the values are carried
        // over unchanged.
        List list = new ArrayList();
        for (int i=0; i<src.size(); i++) {
            Map map = (Map) src.get(i);
            Map item = new HashMap<>();
            Iterator ite = map.keySet().iterator();
            while (ite.hasNext()) {
                String newKey = null;
                String oKey = ite.next().toString();
                // Only an underscore after the first character triggers renaming, so id and _id
                // are kept as they are. Example: a_b_c splits into a, b and c and becomes aBC.
                if (oKey.indexOf("_") > 0) {
                    String[] keys = oKey.split("_");
                    for(int j=0; j<keys.length; j++) {
                        if (j==0) newKey = keys[j];
                        else newKey += toUpperCaseFirstOne(keys[j]);
                    }
                } else {
                    newKey = oKey;
                }
                // If two source keys convert to the same name, such as user_name and userName,
                // whichever is iterated last overwrites the other.
                item.put(newKey, map.get(oKey));
            }
            list.add(item);
        }
        // The caller's list is emptied, so only the returned list holds the rows.
        src.clear();
        return list;
    }

    /**
     * Applies the same renaming rule as resultFieldConvert to one map, and leaves src untouched.
     */
    public static Map mapFieldConvert(Map src) {
            Map item = new HashMap<>();
            Iterator ite = src.keySet().iterator();
            while (ite.hasNext()) {
                String newKey = null;
                String oKey = ite.next().toString();
                if (oKey.indexOf("_") > 0) {
                    String[] keys = oKey.split("_");
                    for(int j=0; j<keys.length; j++) {
                        if (j==0) newKey = keys[j];
                        else newKey += toUpperCaseFirstOne(keys[j]);
                    }
                } else {
                    newKey = oKey;
                }
                item.put(newKey, src.get(oKey));
            }

        return item;
    }
    /**
     * 将list类型结果集转换为相应类型实体
     * @param src List<Map> list数据源 ,在转换完成后会被清空
     * @param type 转换类型实体
     * @param <T>
     * @return  List<T>
     */
    public static <T> List<T> converListToBean(List<Map> src, Class type) {
        List<T> list = new ArrayList<>();
        for (int i=0; i<src.size(); i++) {
            Map map = src.get(i);
            Object bean = null;
            try {
                // Needs an accessible no-argument constructor; if instantiation fails, bean stays
                // null.
                bean = type.newInstance();
                // Map entries are copied onto the new bean through JdbcTemplate.beanUtils; a copy
                // failure below resets bean to null.
                JdbcTemplate.beanUtils.copyProperties(bean, map);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                bean = null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                bean = null;
            }
            // Rows that could not be instantiated or copied are dropped, so the result can be
            // shorter than src.
            if (bean != null) list.add((T) bean);
        }
        src.clear();
        return list;
    }

    // 转换类型->1: 驼峰转下划线 2:下划线转驼峰  hocUser => hoc_user
    // hoc_user => hocUser
    public static String fieldNameConvert(String src, int converttype) {
        StringBuilder target = new StringBuilder();
        char c;
        switch (converttype) {
            // Example for type 1: hocUser becomes hoc_user, and a leading capital, as in User,
            // gives _user.
            case 1:
                // 驼峰转下划线
                for (int i = 0; i < src.length(); i++) {
                    c = src.charAt(i);
                    if (Character.isUpperCase(c)) {
                        target.append('_').append(Character.toLowerCase(c));
                    } else {
                        target.append(c);
                    }
                }
                break;
            case 2:
                // 下划线转驼峰
                for (int i = 0; i < src.length(); i++) {
                    c = src.charAt(i);
                    if (c == '_') {
                        // The character after an underscore is consumed here and uppercased, so
                        // hoc_user becomes hocUser.
                        c = src.charAt(++i);
                        target.append(Character.toUpperCase(c));
                    } else {
                        target.append(c);
                    }
                }
                break;
        }
        // Any converttype other than 1 or 2 returns an empty string.
        return target.toString();
    }

    //首字母转小写
    private static String toLowerCaseFirstOne(String s){
        if(Character.isLowerCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();
    }
    //首字母转大写
    private static String toUpperCaseFirstOne(String s){
        // Returns s itself when its first character is already uppercase, so a piece such as ID
        // passes through unchanged.
        if(Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
    }
}
