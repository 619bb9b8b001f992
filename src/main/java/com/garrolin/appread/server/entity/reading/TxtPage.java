// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity.reading;

public class TxtPage {
}
