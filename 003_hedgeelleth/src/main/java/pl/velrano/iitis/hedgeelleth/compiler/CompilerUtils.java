package pl.velrano.iitis.hedgeelleth.compiler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import pl.velrano.iitis.hedgeelleth.compiler.tree.NameList;

/**
 * File helpers of the compiler.
 */
public class CompilerUtils {
    /**
     * Paths of all files under a directory, its subdirectories included, whose names match the
     * pattern, sorted by path.
     *
     * @throws IOException the directory can not be read
     */
    public static List<String> getAllFiles(File directory, Pattern pattern) throws IOException {
        List<String> files = new ArrayList<String>();
        File[] list = directory.listFiles();
        if (list == null) {
            throw new IOException("can not read directory " + directory.getPath());
        }
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) {
                files.addAll(getAllFiles(f, pattern));
            } else if (pattern.matcher(f.getName()).matches()) {
                files.add(f.getPath());
            }
        }
        return files;
    }

    /**
     * Directory of a package relative to a source root, e.g. java/lang for java.lang; empty
     * for the default package.
     */
    public static String getPackageDirectory(NameList packageName) {
        if (packageName == null) {
            return "";
        }
        return String.join(File.separator, packageName.list);
    }
}
