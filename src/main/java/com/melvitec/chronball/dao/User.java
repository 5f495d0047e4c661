package com.melvitec.chronball.dao;

/**
 * The player signed in for online play.
 */
public class User {
}
