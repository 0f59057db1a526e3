package calbetia.vcms.experience;

/**
 * Empty holder class with no members; nothing in these files reads from it.
 */
public final class Manifest {
}
