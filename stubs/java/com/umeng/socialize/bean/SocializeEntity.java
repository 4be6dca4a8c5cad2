// Stand-in for the Umeng social SDK's share entity, handed back with each share.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
