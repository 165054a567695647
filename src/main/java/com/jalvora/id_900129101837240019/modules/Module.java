package com.jalvora.id_900129101837240019.modules;

/**
 * Helper Class, which saves all needed information about the relation between module and mainClass.
 */
public class Module {

    /**
     * Pairs a module class with its entry string, e.g. MWeb with "content".
     */
    private Class<?> clazz;
    private String entryClass;

    public Module(Class<?> clazz, String entryPoint) {
        this.clazz = clazz;
        this.entryClass = entryPoint;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getEntryClass() {
        return entryClass;
    }
}
