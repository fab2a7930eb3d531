/*
 * Lists the legal texts; Tracker logs its values by their names.
 */
package net.zentetor.sleepo.b.a;

/**
 * Legal documents that the app shows.
 */
public enum LegalDocument {
    TERMS_OF_USE
}
