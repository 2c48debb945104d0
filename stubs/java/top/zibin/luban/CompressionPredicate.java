package top.zibin.luban;

/**
 * Stand-in for Luban's CompressionPredicate (Luban is served by no registry): whether a path is
 * compressed at all.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
