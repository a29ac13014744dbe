#!/usr/bin/env python3
"""Makes the game's resources in src/main/resources (packed at the MIDlet JAR's root).

Run: python3 tools/make_resources.py   (standard library only; the output is the same every run)

Art is a blank placeholder: flat PNGs of the sizes the code implies, transparent sprite frames.
Formats (see the readers): *.bsprite = Sprite.decode; kit.png + pal.dat = SpriteSheet;
l1.dat = GameCanvasScreen.getText (5552 strings); f.mid = 16 MIDI clips of Tables.soundSizes.
"""
import os, random, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def save(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- PNG
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, rows, ctype=2, extra=b''):
    """rows: one bytes object per row (without the filter byte); ctype 2 = RGB, 3 = indexed."""
    ihdr = struct.pack('>IIBBBBB', w, h, 8, ctype, 0, 0, 0)
    idat = zlib.compress(b''.join(b'\0' + r for r in rows), 9)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', ihdr) + extra + chunk(b'IDAT', idat) + chunk(b'IEND', b'')


# name: width x height, flat colour.  Full-screen ones are 176x208.
PNGS = """splash lose winners gool desBkg bkground_01:176x208:183c20 answer_cell:118x102:203a6a
arcade_icon:24x20:28a050 arcade_icon_dsbl:24x20:606060 audience_icon_dsbl coach_icon_dsbl coin_icon_dsbl:26x22:606060
audience_icon:26x22:c85028 coach_icon:26x22:2878c8 coin_icon:26x22:c8a028 arws_menu_splash:18x15:f0f0f0
banda_menu_splash:176x16:283c64 bkground_02:56x158:284632 bkground_03:120x158:23412d
bkground_04_tile:8x13:141414 clock:39x37:303030 corr_fr:144x55:183060 corr_line:134x2:f0f0f0
corr_g:128x31:28a028 corr_r:128x31:a02828 wrong_g:110x31:28a028 wrong_r:110x31:a02828
timesup_g:134x35:28a028 timesup_r:134x35:a02828 fans:120x40:3a3a6a gameloft3:176x40:404040
help_cell:176x40:102040 level_bars:112x31:2a4a7a level_bars_select:112x31:e0a020 lock_icon:12x12:909090
quest_cell:176x65:1a2a50 select_l select_r:4x27:f0c020 selection_arws_h:12x9:f0f0f0
turn_finals:42x40:7a5a2a cupe:80x63:c0a040 locked:16x16:808080"""


def make_pngs():
    names = []
    for tok in PNGS.split():
        names.append(tok.split(':')[0])
        if ':' in tok:
            w, h = map(int, tok.split(':')[1].split('x'))
            rgb = bytes.fromhex(tok.split(':')[2])
            for n in names:
                save(n + '.png', png(w, h, [rgb * w] * h))
            names = []


# ---------------------------------------------------------------- kit.png + pal.dat
# SpriteSheet patches PLTE entries 0..44 from a 139-byte pal.dat record at byte 101 and the
# chunk's CRC at 869..872: so 60 bytes of tEXt sit between IHDR (ends at 33) and PLTE (at 93).
# The kit is a shirt (index 1) over shorts (index 2); record r gives the shirt KITS[r % 10].
KITS = [('Red', 'c81e1e'), ('Blue', '1e3cc8'), ('White', 'f0f0f0'), ('Black', '141414'),
        ('Green', '1e9632'), ('Yellow', 'f0dc1e'), ('Orange', 'f08214'), ('Purple', '7828a0'),
        ('Pink', 'f082b4'), ('Grey', '808080')]


def kit_palette(r):
    pal = [bytes((i, i, i)) for i in range(256)]
    pal[0] = bytes.fromhex('52416b')            # the panel colour behind the kit
    pal[1] = bytes.fromhex(KITS[r % 10][1])
    pal[2] = bytes.fromhex(KITS[(r + 5) % 10][1])
    return b''.join(pal)


def make_kit():
    text = chunk(b'tEXt', b'Comment\0' + b'placeholder kit: shirt 1, shorts 2'.ljust(40))
    rows = [bytes([1 if y < 48 else 2]) * 56 for y in range(76)]
    data = png(56, 76, rows, 3, text + chunk(b'PLTE', kit_palette(0)))
    assert data[93:101] == struct.pack('>I', 768) + b'PLTE' and len(data) <= 19999
    save('kit.png', data)
    recs = b''
    for r in range(50):
        plte = kit_palette(r)
        recs += plte[:135] + struct.pack('>I', zlib.crc32(b'PLTE' + plte))
    save('pal.dat', recs)


# ---------------------------------------------------------------- .bsprite
def bsprite(frames):
    """frames: (w, h, anchorX, anchorY, pixels) with 2-bit indices; palette 0 clear, 1 outline, 2 fill."""
    out = struct.pack('<HHBB4H', 0x400, 0, 1, 4, 0x0000, 0xF000, 0xFFFF, 0xFFFF)
    out += struct.pack('<H', len(frames)) + b''.join(struct.pack('<BBbb', *f[:4]) for f in frames)
    for f in frames:
        px = list(f[4]) + [0] * (f[0] * f[1] + 3 - len(f[4]))
        data = bytes(px[i] << 6 | px[i + 1] << 4 | px[i + 2] << 2 | px[i + 3] for i in range(0, f[0] * f[1], 4))
        out += struct.pack('<H', len(data)) + data
    return out + b'\0\0\0\0'      # no info records, no pairs


def blank(*sizes):
    return bsprite([(w, h, w // 2, h, []) for w, h in sizes])


# A 3x5 font (M, W 5 wide, N & @ & ~ 4): width digit, then 5 rows in base 32 (bit 0 = right column).
# Chars 33..96 then 123..126; ']' '^' '_' hold '%', inverted '!' and '?' (drawText maps them there).
GLYPHS = """111101 355000 5avava 336236 351245 44a4a5 111000 212221 221112 305250 302720 200012 300700
100001 311244 375557 326227 371747 371317 355711 374616 374757 371122 375757 375717 101010 201012
312421 307070 342124 371202 469b86 325755 365656 334443 365556 374647 374644 334553 355755 372227
311152 355655 344447 5hrlhh 49db99 325552 365644 325563 365655 334216 372222 355557 355552 5hhlrh
355255 355222 371247 232223 344211 351245 110111 320247 221000 332623 111111 362326 405a00""".split()


def font(big):
    """Frame n = char 32+n.  Font 1 (big) stretches rows 1 and 3 and doubles the middle column of
    3-wide glyphs: 4x7.  Each glyph gets a 1-px outline (index 1) around its fill (index 2)."""
    codes = list(range(33, 97)) + list(range(123, 127))
    glyph = {c: g for c, g in zip(codes, GLYPHS)}
    frames = [(4 if big else 3, 9 if big else 7, 0, 0, [])]   # space advance, line height, spacing 0, y 0
    for c in range(33, 127):
        g = glyph.get(c) or glyph[c - 32]                          # lower case = upper case
        w, rows = int(g[0]), [int(d, 32) for d in g[1:]]
        if big:
            rows = [rows[i] for i in (0, 1, 1, 2, 3, 3, 4)]
            if w == 3:
                w, rows = 4, [(r & 6) << 1 | r & 3 for r in rows]
        h = len(rows)
        fill = {(x + 1, y + 1) for y in range(h) for x in range(w) if rows[y] >> (w - 1 - x) & 1}
        px = [2 if (x, y) in fill else 1 if any((x + i, y + j) in fill for i in (-1, 0, 1) for j in (-1, 0, 1))
              else 0 for y in range(h + 2) for x in range(w + 2)]
        frames.append((w + 2, h + 2, 1, 1, px))                    # advance = w + 1
    return bsprite(frames)


def make_sprites():
    save('fontmid.bsprite', font(False))
    save('font5.bsprite', font(True))
    save('referee.bsprite', blank(*[(16, 24)] * 15))
    save('pen_p.bsprite', blank(*[(24, 40)] * 8))
    save('pen_g.bsprite', blank(*[(32, 40)] * 6 + [(8, 8)]))
    save('cupe.bsprite', blank((30, 38), (26, 36), (24, 38), (20, 27), (18, 27), (20, 27)))


# ---------------------------------------------------------------- sounds
def make_sounds():
    clips = b''
    for size in (3606, 222, 1290, 80, 112, 353, 353, 353, 353, 854, 205, 205, 413, 525, 878, 1397):
        n = size - 30                       # 14 header + 8 track header + text event + 4 end of track
        while n + 3 + len(vlq(n)) + 26 != size:
            n -= 1
        track = b'\0\xff\x01' + vlq(n) + b'-' * n + b'\x60\xff\x2f\0'   # silent; ends after 96 ticks
        clip = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track
        assert len(clip) == size
        clips += clip
    save('f.mid', clips)
    save('sounds.dat', bytes(887))          # TriviaCanvas's Nokia tone clips (soundSizes)


def vlq(n):
    out = bytes([n & 127])
    while n > 127:
        n >>= 7
        out = bytes([n & 127 | 128]) + out
    return out


# ---------------------------------------------------------------- l1.dat: interface texts 0..143
# '|' splits dialog lines, '*' ends a credits line ("x.x.x" = MIDlet-Version), '-' = unused id.
UI = """HOW TO PLAY
Answer 16 questions in a row to win a cup. Each question has four answers and 30 seconds on the clock. Move with UP and DOWN and press FIRE to answer. One wrong answer ends the stage.
LIFELINES
Press RIGHT to reach the lifelines at the bottom of the screen: 50:50, the coach, the fans and the arcade. Each one can be used once per cup.
The arcade lifeline opens for the last 8 questions of a cup. Press FIRE on a lifeline to use it.
50:50
Two wrong answers are taken away. The right answer and one wrong answer are left.
COACH
Your coach tells you the answer he would pick. He is not always right.
FANS
Four fans shout the answer they think is right.
ARCADE
Take a penalty shoot-out. Win it and the question is answered for you.
PENALTY
Win all three cups to unlock the penalty game in the menu.
CUPS
Win the Club Cup to open the Nations Cup, then win that to open the World Cup. Every 4 right answers you pass a stage and keep its points.
Enter your|name
TRIVIA SOCCER*Version x.x.x*A football quiz*
THE GAME*16 questions*for each cup*
LIFELINES*50:50, coach,*fans and arcade*
THREE CUPS*Club Cup*Nations Cup*World Cup*
PENALTIES*Win all cups*to unlock them*
PROGRAMMING*The code team*
GAME DESIGN*The design team*
GRAPHICS*Placeholder art*
SOUND*The audio team*
QUESTIONS*850 questions*
TESTING*The test team*
PRODUCTION*The producers*
PLATFORM*Java ME MIDP 2.0*
TOOLS*MicroEmulator*
SPECIAL THANKS*All our players*
FEEDBACK*Tell us what*you think*
THANK YOU*FOR PLAYING!*
CORRECT!
WRONG!
-
TIME'S UP!
-
-
-
-
Answer 16 questions|to win the cup.|Good luck!
Stuck? Press RIGHT|to use a lifeline.
Wrong answer!|You have one more try|at this stage.
Press
RIGHT
for
help
Exit the game?
Delete your player and|all saved progress?
Quit to the main menu?
-
-
-
-
-
-
No
Yes
Coach:
I'd pick 
 for sure.
-
-
Game over!|You keep the points|of your last stage.
GOAL! You scored!
The keeper saved it!
Score
Great save!
They scored!
-
You win the shoot-out!
You lose the shoot-out!
You shoot first. Press|1, 2, 3, 4 or 6 to shoot.
Now you are the keeper.|Dive with 1, 2, 3, 4 or 6.
YOUR SAVE
YOUR SHOT
Off target!
Select
Back
Next
Continue
Delete
Menu
-
Start
Cancel
New game
Continue
Options
About
Help
Exit
-
Penalty
Reset data
Sound
Turn the sound on?
Press any key|to continue
LOCKED
Please wait...
-
-
pts
OK
: On
: Off
United
Match 
Last 16
Quarter-final
Semi-final
Final
-
Cheats on
Cheats off
Jump to question 
Questions in order
Questions at random
You won the 
-
Club Cup
Nations Cup
World Cup
Your next cup. Win it to open the next one.
Locked. Win the Club Cup first.
Locked. Win the Nations Cup first.
Open. The hardest cup of all!
Stage complete!|On to the next stage.
Well done! The penalty|game is now unlocked.
Yes
No
50:50: drop two answers
Coach: ask for a tip
Fans: ask the crowd
Arcade: take penalties
Pick an answer
Halfway there! The|arcade lifeline is open.
Win all three cups to|unlock the penalty game.
Resume
Main menu
Select""".split('\n')

# ---------------------------------------------------------------- answer pools 144..451
POOL_SIZES = [6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10,
              15, 4, 15, 8, 4, 4, 4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5, 0]
COUNTRIES = ('Brazil Italy Argentina France Spain England Uruguay Netherlands Portugal Mexico Sweden '
             'Belgium Croatia Chile Denmark Poland Hungary Nigeria Cameroon Japan USA Colombia Scotland '
             'Turkey Austria Greece Wales Norway Ireland Peru').split()
TOWNS = 'Ashby Brent Calder Dunmore Elmton Fairley Glenby Hatton Irvale Kelby Lynford Marsh Norbury Oakdale'.split()
SUFFIXES = 'Town City Utd Rovers FC Albion'.split()
CLUBS = [t + ' ' + SUFFIXES[i % 6] for i, t in enumerate(TOWNS)] + [t + ' ' + SUFFIXES[(i + 3) % 6] for i, t in enumerate(TOWNS)]
POSITIONS = [p.replace('_', ' ') for p in 'Goalkeeper Sweeper Centre-back Full-back Wing-back Libero Stopper '
             'Midfielder Playmaker Winger Striker Forward Target_man Anchorman Inside_left Outside_right'.split()]
PLAYERS = [i + '. ' + s for i, s in zip('JMRDATLSKPEBCNGH', 'Marino Kovac Lindqvist Okafor Santos Moreau Novak '
           'Brennan Costa Hansen Ferreira Rossi Dubois Petrov Jansen Ortega'.split())]
TERMS = [t.replace('_', ' ') for t in 'Offside Free_kick Corner_kick Throw-in Goal_kick Penalty Drop_ball '
         'Handball Kick-off Header Volley Nutmeg Tackle Hat-trick Own_goal Clean_sheet'.split()]
COLOURS = [k[0] for k in KITS]
THEMES = {'n': COUNTRIES, 'c': CLUBS, 'p': POSITIONS, 'k': COLOURS, 'l': PLAYERS, 't': TERMS}
POOL_THEMES = 'nknccpltkncpltknkcpltnkcpltnckpltnckplt----ncpl-'   # one letter per pool, '-' = empty


def make_pools():
    pools, cursor = [], {k: 0 for k in THEMES}
    for size, theme in zip(POOL_SIZES, POOL_THEMES):
        items = []
        for _ in range(size):
            items.append(THEMES[theme][cursor[theme] % len(THEMES[theme])])
            cursor[theme] += 1
        assert len(set(items)) == len(items)
        pools.append((theme, items))
    return pools


# ---------------------------------------------------------------- questions from 452
TIERS = [136, 102, 68, 153, 89, 60, 94, 63, 46, 39]
# tier: prompt|right|wrong|wrong|wrong  (written as plain facts; '#' = question id field given)
FACTS = """0:How many players does each team start with?|11|10|12|9
0:How many minutes does a normal match last?|90|80|100|120
0:How many minutes is each half?|45|40|50|30
0:Which card sends a player off?|Red card|Yellow card|Green card|Blue card
0:Which player may handle the ball in his own area?|Goalkeeper|Sweeper|Striker|Winger
0:Which player mainly scores the goals?|Striker|Goalkeeper|Sweeper|Full-back
0:What does the referee blow to stop play?|Whistle|Horn|Bell|Flag
0:What does an assistant referee wave?|Flag|Card|Whistle|Towel
0:Where is a match started from?|Centre spot|Corner arc|Penalty spot|Goal line
0:Three goals by one player in a match is a?|Hat-trick|Brace|Clean sheet|Own goal
1:Two goals by one player in a match is a?|Brace|Hat-trick|Clean sheet|Nutmeg
1:Which restart is taken with both hands?|Throw-in|Corner kick|Goal kick|Penalty
1:The ball goes over the touchline. Restart?|Throw-in|Corner kick|Goal kick|Drop ball
1:What colour card is a caution?|Yellow|Red|Green|Blue
1:How many points is a win worth in most leagues?|3|2|1|4
1:How many points is a draw worth?|1|0|2|3
1:A goal put into your own net is an?|Own goal|Hat-trick|Brace|Clean sheet
1:What does the captain wear on his arm?|Armband|Wristband|Bib|Badge
1:A ball played with the head is a?|Header|Volley|Chip|Nutmeg
2:A defender puts the ball over his goal line. Restart?|Corner kick|Goal kick|Throw-in|Penalty
2:An attacker puts the ball over the goal line. Restart?|Goal kick|Corner kick|Throw-in|Free kick
2:A foul by a defender in his own area gives a?|Penalty kick|Corner kick|Throw-in|Goal kick
2:Kicking the ball through a rival's legs is a?|Nutmeg|Volley|Tackle|Header
2:Hitting the ball before it lands is a?|Volley|Nutmeg|Tackle|Throw-in
2:A kick lifted over the keeper is a?|Chip|Header|Tackle|Throw-in
2:A game in which a keeper lets in no goals is a?|Clean sheet|Hat-trick|Brace|Walkover
2:Where is a corner kick taken from?|Corner arc|Centre spot|Penalty spot|Halfway line
2:Who plays wide and crosses from the flank?|Winger|Sweeper|Goalkeeper|Centre-back
3:Can a player be offside from a throw-in?|No|Yes|In extra time|At corners
3:How many minutes of extra time are played?|30|20|15|45
3:How many kicks does each team take at first in a shoot-out?|5|3|4|6
3:The whole ball must cross which line for a goal?|Goal line|Touchline|Halfway line|Penalty line
3:Which shirt number does a keeper usually wear?|1|9|10|5
4:How far is the penalty spot from the goal line?|11 m|9 m|16 m|5 m
4:How wide is the goal?|7.32 m|6.50 m|8.50 m|5.00 m
4:How high is the crossbar?|2.44 m|2.10 m|3.00 m|1.80 m
5:What is the radius of the centre circle?|9.15 m|5.50 m|11 m|16.50 m
5:How far must rivals stand from a free kick?|9.15 m|5 m|11 m|2 m
6:How deep is the penalty area?|16.5 m|11 m|9.15 m|5.5 m
6:How deep is the goal area?|5.5 m|9.15 m|11 m|2.44 m
6:In which year was the first World Cup played?|1930|R5|R5|R5
7:In which year did England win the World Cup?|1966|R5|R5|R5
8:In which year was the World Cup in Korea/Japan?|2002|R4|R4|R4
9:In which year did Spain first win the World Cup?|2010|R4|2006|2014
1#19:The referee shows a red card. The player is?|Sent off|Booked|Subbed|Injured
1#20:The referee shows a yellow card. The player is?|Booked|Sent off|Subbed|Injured
2#21:The referee points to the penalty spot. It is a?|Penalty|Corner kick|Goal kick|Throw-in
2#22:The flag is up for offside. What follows?|Free kick|Penalty|Corner kick|Throw-in
3#23:The referee ends the match with the final?|Whistle|Flag|Card|Horn
3#136:The referee gives a goal kick. Who takes it?|Defenders|Attackers|The referee|Nobody
4#137:Time added at the end of a half is called?|Added time|Extra time|Half time|Time-out
4#138:A defender handles in his own area. It is a?|Penalty|Corner kick|Throw-in|Drop ball
5#220:The referee lets play go on after a foul. It is?|Advantage|Offside|Drop ball|Time-out
5#221:Play stops for an injury with no foul. Restart?|Drop ball|Penalty|Corner kick|Throw-in
6#222:How many assistant referees run the lines?|2|1|3|4""".split('\n')
# World Cups: year, winner, host (hosts of 2002 written Korea/Japan)
CUPS = """1930 Uruguay Uruguay,1934 Italy Italy,1938 Italy France,1950 Uruguay Brazil,1954 West_Germany
Switzerland,1958 Brazil Sweden,1962 Brazil Chile,1966 England England,1970 Brazil Mexico,1974
West_Germany West_Germany,1978 Argentina Argentina,1982 Italy Spain,1986 Argentina Mexico,1990
West_Germany Italy,1994 Brazil USA,1998 France France,2002 Brazil Korea/Japan,2006 Italy Germany,2010
Spain South_Africa,2014 Germany Brazil,2018 France Russia,2022 Argentina Qatar"""
CUPS = [[w.replace('_', ' ') for w in c.split()] for c in CUPS.split(',')]
# kit question ids (GameCanvasScreen.kitIndex) -> pal.dat record (frame - 1, frame 0 -> 0)
KIT_IDS = {34: 0, 38: 1, 37: 3, 233: 4, 36: 5, 239: 6, 42: 7, 289: 8, 146: 9, 148: 10, 149: 11, 293: 12}


def special(s):
    """True for the answer placeholders loadMenuItems resolves: AC<id>, A<pool>, rand?lo-hi, R<n>."""
    return (len(s) < 7 and s.startswith('AC')) or (len(s) < 4 and s[0] == 'A' and s[1:2].isdigit()) \
        or s.startswith('rand') or (s[0] == 'R' and len(s) == 2)


def signed(n):
    return '+%d' % n if n > 0 else str(n)


def make_questions(pools):
    rng = random.Random(2006)
    pool_of = {t: 1 + next(i for i, (th, items) in enumerate(pools) if th == t and len(items) >= 9) for t in 'nck'}
    tiers = [[] for _ in TIERS]
    seen = set()

    def add(tier, prompt, right, wrong, qid=None):
        if prompt in seen or len(tiers[tier]) >= TIERS[tier]:
            return
        seen.add(prompt)
        lits = [right] + [w for w in wrong if not special(w)]
        assert len(prompt) <= 60 and not special(right) and len(set(lits)) == len(lits), (prompt, right, wrong)
        tiers[tier].append([qid, prompt, right] + list(wrong))

    def near(ans, lo=0, fmt=str):
        cands = [ans + d for d in (-3, -2, -1, 1, 2, 3, 4) if ans + d >= lo]
        return fmt(ans), [fmt(c) for c in rng.sample(cands, 3)]

    for line in FACTS:
        head, body = line.split(':', 1)
        tier, qid = (head.split('#') + [None])[:2]
        f = body.split('|')
        add(int(tier), f[0], f[1], f[2:], qid and int(qid))
    for (qid, rec), tier in zip(sorted(KIT_IDS.items()), [0, 0, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7]):
        col = COLOURS[rec % 10]
        wrong = [COLOURS[(rec + 5) % 10], 'A%d' % pool_of['k'], 'A%d' % pool_of['k']]
        add(tier, 'Look at kit %d. What colour is its shirt?' % qid, col, wrong, qid)
    for i, (year, winner, host) in enumerate(CUPS):
        others = [c for c in COUNTRIES if c != winner]
        wrong = rng.sample(others, 3)
        if i % 3 == 1:
            wrong[2] = 'A%d' % pool_of['n']                      # a random country from a pool
        add(3 + i % 5, 'Who won the World Cup in %s?' % year, winner, wrong)
        if host != 'Korea/Japan':
            others = [c for c in COUNTRIES + ['South Africa'] + ['Germany'] * ('Germany' not in host) if c != host]
            add(5 + i % 5, 'Which country hosted the %s World Cup?' % year, host, rng.sample(others, 3))
    # procedural templates: each returns (prompt, right answer, three wrong answers or placeholders)
    def total(t):
        a, b = rng.randint(0, 3 + t), rng.randint(0, 3 + t)
        r, w = near(a + b)
        return 'The final score was %d-%d. How many goals in all?' % (a, b), r, (['R1'] * 3 if 1 <= a + b <= 12 and t else w)

    def result(t):
        h, a = rng.sample(CLUBS, 2)
        x, y = rng.sample(range(0, 5 + t // 2), 2)
        ask = rng.choice(('won', 'lost'))
        right = h if (x > y) == (ask == 'won') else a
        other = a if right == h else h
        return '%s %d-%d %s. Who %s?' % (h, x, y, a, ask), right, [other, 'Nobody', 'A%d' % pool_of['c']]

    def points(t):
        w, d = rng.randint(1, 4 + 3 * t), rng.randint(0, 3 + t)
        r, wr = near(3 * w + d)
        if 15 <= 3 * w + d <= 40 and t % 2:
            wr = ['R2'] * 3
        return '%d wins and %d draws, 3 points a win. Points?' % (w, d), r, wr

    def diff(t):
        f, a = rng.randint(0, 10 + 6 * t), rng.randint(0, 10 + 6 * t)
        r, w = near(f - a, -99, signed)
        return 'Scored %d, let in %d. What is the goal difference?' % (f, a), r, w

    def minutes(t):
        n = rng.randint(2, 88)
        right = 90 - n
        wrong = ['rand:1-89'] * 3 if t >= 4 and n % 2 else near(right, 1)[1]
        return 'A goal in minute %d. How many of the 90 are left?' % n, str(right), wrong

    def league(t):
        n = rng.randint(4, 24)
        r, w = near(2 * (n - 1), 1)
        return '%d teams play each other home and away. Games each?' % n, r, w

    def rounds(t):
        n = rng.randint(3, 20)
        r, w = near(n * (n - 1) // 2, 1)
        return '%d teams all play each other once. How many games?' % n, r, (['R3'] * 3 if n in (11, 13, 15) else w)

    def crowd(t):
        h, a = rng.randint(120, 450) * 100, rng.randint(10, 150) * 100
        return '%d home fans and %d away fans. Crowd?' % (h, a), str(h + a), ['R6'] * 3

    def average(t):
        m, x = rng.randint(2, 12), rng.randint(1, 4)
        r, w = near(x, 1)
        return '%d goals in %d games. How many goals per game?' % (m * x, m), r, w

    def saves(t):
        n = rng.randint(3, 12 + t)
        s = rng.randint(0, n - 1)
        r, w = near(n - s)
        return 'A keeper faces %d penalties and saves %d. Goals?' % (n, s), r, w

    mix = [(total, result, total, result), (total, result, points), (points, result, diff), (points, diff, minutes),
           (diff, minutes, average), (minutes, league, average), (league, saves, crowd), (rounds, saves, crowd),
           (rounds, league, crowd, diff), (rounds, crowd, points, saves)]
    for t, size in enumerate(TIERS):
        while len(tiers[t]) < size:
            q = rng.choice(mix[t])(t)
            add(t, *q)
    records = [q for tier in tiers for q in tier]
    # some wrong answers name another question's right answer through AC<id>
    for n, q in enumerate(records):
        q[0] = q[0] or 1000 + n
    by_answer = {}
    for q in records:
        if q[1].startswith('Who won the World Cup'):
            by_answer.setdefault(q[2], q[0])
    for q in records:
        if q[1].startswith('Who won the World Cup') and q[0] % 2 == 0:
            alt = [i for a, i in sorted(by_answer.items()) if a != q[2] and a not in q[4:6]]
            q[3] = 'AC%d' % alt[q[0] % len(alt)]
    return records


# ---------------------------------------------------------------- l1.dat
def make_text():
    pools = make_pools()
    strings = list(UI) + [s for _, items in pools for s in items]
    assert len(UI) == 144 and len(strings) == 452
    records = make_questions(pools)
    assert len(records) == 850
    for q in records:
        strings += [str(q[0])] + q[1:]
    assert len(strings) == 5552 and all(strings)
    chars, table = b'', []
    for s in strings:
        table.append(len(chars) & 0xFFFF)
        chars += s.encode('latin-1')
    table.append(len(chars) & 0xFFFF)
    data = struct.pack('<H', len(strings)) + struct.pack('<%dH' % len(table), *table)
    assert len(data) == 2 + 11106
    data += chars
    assert len(data) <= 78101, len(data)
    save('l1.dat', data)
    return strings


def main():
    os.makedirs(OUT, exist_ok=True)
    make_pngs()
    make_kit()
    make_sprites()
    make_sounds()
    make_text()


if __name__ == '__main__':
    main()
