package com.mm.params;

/** The video standard a channel runs, handed to encode callbacks. */
public class VideoStandar {
}
