package velvatra.in.velvatra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="velvatra.in.velvatra.permission.C2D_MESSAGE";
    }
}
