/*
 * Converts loosely typed values to int, falling back to a default.
 */
package app.data;

/**
 * int类型转换
 */
public class IntConverter {
    /**
     *
     * 默认值为0
     */

    public static int toInt(Object o) {

        return toIntOrDefault(o, 0);
    }

    /**
     * 未转换成功返回 def
     */
    public static int toIntOrDefault(Object o, int def) {
        int ret = def;

        if (o != null)

            try {
                // Doubles and floats truncate toward zero, so 3.9 becomes 3 and -3.9 becomes -3. A
                // string like "1.5" fails to parse and keeps def.
                if (o instanceof  Integer)
                    ret = (int)o;
                else if (o instanceof Double)
                    ret = ((Double)o).intValue();
                else if (o instanceof  String)
                    ret = Integer.parseInt((String)o);
                else if (o instanceof  Long) {
                    // Longs above Integer.MAX_VALUE keep def. Longs below Integer.MIN_VALUE fail
                    // in parseInt and also keep def.
                    if ((Long)o <= Integer.MAX_VALUE)
                        ret = Integer.parseInt(""+o);
                }
                    //别的转换暂时不考虑
                else if (o instanceof  Float)
                    ret = ((Float)o).intValue();
                else if (o instanceof  Boolean)
                    ret = ((boolean)o) ? 1 : 0;
                else if (o instanceof  Short)
                    ret = (short)o;
            }
            catch (Exception ignored){}

        return  ret;
    }

}
