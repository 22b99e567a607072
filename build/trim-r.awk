# Writes a library's R class with only the resources its R.txt names, the ids taken from the app's full R.
# usage: awk -v PKG=<package> -f build/trim-r.awk <aar>/R.txt <app>/R.java > R.java
NR == FNR { if ($1 == "int" || $1 == "int[]") want[$2 SUBSEP $3] = 1; next }
FNR == 1 { print "package " PKG ";\n\npublic final class R {" }
/^[ \t]*\/\*/ { incomment = 1 }
incomment { if ($0 ~ /\*\//) incomment = 0; next }
/^    public static final class [a-z_]+ \{/ { cls = $5; print; next }
/^    }/ { print; next }
/^        public static final int\[\] / { name = $5; keep = ((cls SUBSEP name) in want); inarr = 1 }
inarr { if (keep) print; if ($0 ~ /};/) inarr = 0; next }
/^        public static final int / { name = $5; sub(/=.*/, "", name); if ((cls SUBSEP name) in want) print; next }
END { print "}" }
