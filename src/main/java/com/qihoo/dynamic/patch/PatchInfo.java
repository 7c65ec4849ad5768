/*
 * Plain holder for one loaded patch: its name, its jar path, the class loader created for it, and
 * its main class, which stays null if that class failed to load. It is filled by
 * DynamicPatchManager.applyPatch and read by JarLoader.
 */
package com.qihoo.dynamic.patch;

public class PatchInfo {
    private ClassLoader classLoader;
    private Class<?> mainClass;
    private String name;
    private String path;

    public ClassLoader getClassLoader() {
        return this.classLoader;
    }

    public Class<?> getMainClass() {
        return this.mainClass;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public void setMainClass(Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
