package calbetia.vcms.experience;

/**
 * Empty holder class with no members.
 */
public final class Manifest {
}
